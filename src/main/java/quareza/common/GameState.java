package quareza.common;

import baselib.vecmath.Vector3;

/**
 * One player of the round: name, strokes per hole, ball and swing phase.
 */
public final class GameState {
	/** Set while the game is paused: a swing under way ends. */
	public static boolean paused = false;

	private final String playerName;
	private final int[] strokes = new int[18];
	private final Vector3 ballPosition = new Vector3();
	private int phase;

	public GameState(String playerName) {
		this.playerName = playerName;
	}

	public final String getPlayerName() {
		return playerName;
	}

	public final int getStrokes(int hole) {
		return strokes[hole - 1];
	}

	public final void addStrokes(int hole, int count) {
		strokes[hole - 1] += count;
	}

	public final int getTotalScore() {
		int total = 0;
		for (int i = 0; i < strokes.length; i++) {
			total += strokes[i];
		}
		return total;
	}

	/** The strokes of a hole, or "-" for a hole not played. */
	public final String getHoleScore(int hole) {
		return strokes[hole - 1] == 0 ? "-" : "" + strokes[hole - 1];
	}

	public static int getScoreColor(String holeScore) {
		return holeScore.equals("-") ? 0x808080 : 0xFFFFFF;
	}

	public final void setPhase(int phase) {
		this.phase = phase;
	}

	public final boolean shouldStopMeter() {
		return paused;
	}

	public final Vector3 getBallPosition() {
		return ballPosition;
	}
}
