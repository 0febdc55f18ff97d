/*
 * Runs one round frame by frame. update clears the screen, then either shows the pause text or
 * advances a step machine, and finally flushes and sleeps 40 ms. A turn goes START (player and
 * hole banner), AIM (power meter), FLIGHT (ball physics), then back to AIM, or to MESSAGE when the
 * ball is holed or in the water. Each player plays the hole out before the next begins; SCORES
 * follows the last player, and fire there moves to the next hole. BallPhysics holds the same pin
 * vector as the render context, so startHole moves the pin in place, and each GameState's ball
 * position is where that player's next shot starts.
 */
package quareza.game.full.logic;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import com.nokia.mid.appl.gtour.TextResources;

import baselib.device.Device;
import baselib.device.TextRenderer;
import baselib.vecmath.Rect;
import baselib.vecmath.Vector3;
import quareza.common.CourseData;
import quareza.common.GameSession;
import quareza.common.GameState;
import quareza.common.ScoreboardView;
import quareza.common.Sound;
import quareza.common.TextTable;
import quareza.game.full.scene.CameraController;
import quareza.game.full.scene.RenderContext;
import quareza.physics.BallPhysics;

/**
 * The round: each player plays the hole in turn, then the scorecards; after hole 18 the round is over.
 */
public final class GameLogic {
	/** Parameters from the menu: the number of players, or to go on with the saved round. */
	public static final String PLAYERS = "players";
	/**
	 * Only the presence of this key matters; if no saved round can be loaded, a new round is
	 * started.
	 */
	public static final String CONTINUE = "continue";

	/**
	 * Values of step; the tests set and compare them directly.
	 */
	static final int START = 0;
	static final int AIM = 1;
	static final int FLIGHT = 2;
	static final int MESSAGE = 3;
	static final int SCORES = 4;

	private static final int BACKGROUND = 0x2E7D32;
	/** The length of a hole of par 3, 4 and 5. */
	private static final int[] HOLE_LENGTHS = { 150, 350, 500 };
	/**
	 * Indexed by club together with CLUB_NUMBERS and CLUB_RANGES, so all three arrays must keep
	 * the same length and order.
	 */
	private static final String[] CLUB_NAMES = { "WOOD", "WOOD", "IRON", "IRON", "IRON", "IRON", "IRON", "IRON", "IRON", "WEDGE" };
	private static final int[] CLUB_NUMBERS = { 1, 3, 3, 4, 5, 6, 7, 8, 9, 1 };
	/** How far each club hits at full power. */
	private static final int[] CLUB_RANGES = { 250, 220, 200, 190, 180, 170, 160, 150, 140, 110 };

	private final GameSession session;
	private final CourseData course;
	final RenderContext context = new RenderContext();
	/**
	 * The ball is given the context's pin vector itself, so moving the pin in startHole also moves
	 * it for the physics.
	 */
	final BallPhysics ball = new BallPhysics(context.getHolePosition());
	private final CameraController camera;
	private final PowerMeter meter = new PowerMeter();
	private final ShotHud hud = new ShotHud();
	private final ScoreboardView scoreboard = new ScoreboardView();
	GameState player;
	/**
	 * Frames spent in START or MESSAGE; each of those steps ends after 41 frames.
	 */
	int step;
	private int frames;
	String message;
	/**
	 * Whether fire was down last frame, so firePressed reports a press only once.
	 */
	private boolean fireHeld;
	/**
	 * Distance from the ball to the pin, and the terrain under the ball, both refreshed by
	 * measure.
	 */
	private float distance;
	private int terrain;
	private int club;
	private boolean putting;
	/**
	 * A shot from off the green within 30 yards of the pin: played straight like a putt, but still
	 * in the air.
	 */
	private boolean shortShot;

	public GameLogic(Hashtable params) {
		GameSession saved = params.containsKey(CONTINUE) ? GameSession.load() : null;
		if (saved == null) {
			Vector players = new Vector();
			// With no PLAYERS entry the round has one player.
			int count = params.containsKey(PLAYERS) ? ((Integer) params.get(PLAYERS)).intValue() : 1;
			for (int i = 1; i <= count; i++) {
				players.addElement(new GameState(TextTable.formatNumber(5, i)));
			}
			saved = new GameSession(players, new CourseData(1));
		}
		session = saved;
		course = session.course;
		// The camera starts on the first player; startTurn switches it to each player in turn.
		camera = new CameraController(context, (GameState) session.players.elementAt(0), ball);
		startHole();
	}

	public final GameSession getSession() {
		return session;
	}

	public final void pause() {
		GameState.paused = true;
	}

	public final void discardSave() {
		try {
			RecordStore.deleteRecordStore(GameSession.STORE);
		} catch (Exception e) {
		}
	}

	/** Draws and plays one frame; 2 when the round is over. */
	public final int update() {
		Device.clear(BACKGROUND);
		int result = 0;
		// While paused the meter is still updated in AIM with the player, whose shouldStopMeter
		// reports the pause.
		if (GameState.paused) {
			if (step == AIM) {
				aim();
			}
			TextRenderer.setColor(0xFFFFFF);
			TextRenderer.drawCentered(90, TextTable.getString(7));
			// Any key ends the pause. getPressedKey also clears the released key, so that key is
			// not seen again by play.
			GameState.paused = Device.getPressedKey() == 0;
		} else {
			result = play();
		}
		// The flush also reads the keys that the next frame will see.
		Device.flush();
		Device.sleep(40);
		return result;
	}

	private int play() {
		camera.consumeFirstFrame();
		TextRenderer.setColor(0xFFFFFF);
		switch (step) {
		case START:
			TextRenderer.drawLines(new String[] { player.getPlayerName(),
					TextResources.format(6, new String[] { "" + session.hole, "" + course.getPar(session.hole) }) });
			if (++frames > 40) {
				beginAim();
			}
			break;
		case AIM:
			aim();
			if (meter.isSwingDone()) {
				// Distance is power times the full-power reach; bend is up to 12 degrees times the
				// meter result, except for putts and short shots, which go straight.
				ball.hit(meter.getPower() * reach(), putting || shortShot ? 0.0F : 12.0F * meter.getMeterResult(), putting);
				Sound.play(putting ? "putt" : "swinghit");
				step = FLIGHT;
			}
			break;
		case FLIGHT:
			// Five physics steps of 0.02 s each move the ball 0.1 s of game time per frame.
			for (int i = 0; i < 5; i++) {
				ball.step(0.02F);
			}
			camera.setMode(10);
			measure();
			showHud();
			if (!ball.isMoving()) {
				land();
			}
			break;
		case MESSAGE:
			TextRenderer.drawCentered(90, message);
			if (++frames > 40) {
				if (ball.isHoled()) {
					nextPlayer();
				} else {
					beginAim();
				}
			}
			break;
		case SCORES:
			scoreboard.drawScoreboard(session.players, session.hole, new Rect(0, 0, Device.getWidth(), Device.getHeight()));
			// firePressed is true only on the frame when fire goes down, so holding fire cannot
			// skip several holes.
			if (firePressed()) {
				if (session.hole == 18) {
					// After hole 18 the saved round is deleted and saving is disabled, so a later
					// save(true) cannot bring it back; update returns 2.
					discardSave();
					session.reset();
					return 2;
				}
				session.hole++;
				session.current = 0;
				// Each ball goes back to the origin, which is the tee.
				for (int i = 0; i < session.players.size(); i++) {
					((GameState) session.players.elementAt(i)).getBallPosition().set(0.0F, 0.0F, 0.0F);
				}
				course.randomizeWind();
				startHole();
			}
			break;
		}
		return 0;
	}

	/** Puts the pin and the wind of the hole, and gives the current player the turn. */
	private void startHole() {
		Vector3 pin = context.getHolePosition();
		pin.copyFrom(course.getHoleDirection(session.hole));
		pin.normalize();
		// Par 3, 4 or 5 selects 150, 350 or 500 yards, so par must be in 3 to 5; for par 4 the pin
		// ends 350 yards from the tee along the hole's direction.
		pin.scale(HOLE_LENGTHS[course.getPar(session.hole) - 3]);
		ball.setWind(course.getWindDirection(), course.getWindSpeed());
		startTurn();
	}

	private void startTurn() {
		player = (GameState) session.players.elementAt(session.current);
		camera.setGameState(player);
		camera.setMode(5);
		step = START;
		frames = 0;
	}

	private void nextPlayer() {
		if (++session.current < session.players.size()) {
			startTurn();
		} else {
			scoreboard.reset();
			step = SCORES;
		}
	}

	private void beginAim() {
		// The ball starts each shot from the player's stored position, which land updates only for
		// a ball that is neither holed nor in the water.
		ball.place(player.getBallPosition());
		measure();
		putting = terrain == BallPhysics.GREEN;
		shortShot = !putting && distance < 30.0F;
		// Starts from the wedge and moves to longer clubs while the club is short of the pin. At
		// 175 yards: 170 is short, 180 is not, so club 4 (IRON 5); at 300 yards the loop stops at
		// club 0 (WOOD 1).
		club = CLUB_RANGES.length - 1;
		while (club > 0 && CLUB_RANGES[club] < distance) {
			club--;
		}
		meter.reset();
		meter.start();
		camera.setMode(putting ? 12 : 2);
		step = AIM;
	}

	private void aim() {
		showHud();
		meter.update(player, putting, reach(), shortShot, distance);
	}

	/** How far the shot goes at full power. */
	private float reach() {
		// Putts and short shots reach twice the distance at full power, at least 3 yards, so half
		// power ends at the pin; for example 20 yards gives a reach of 40.
		return putting || shortShot ? Math.max(2.0F * distance, 3.0F) : CLUB_RANGES[club];
	}

	private void measure() {
		Vector3 toPin = new Vector3();
		toPin.setDifference(context.getHolePosition(), ball.getPosition());
		distance = toPin.length();
		terrain = ball.terrainAt(ball.getPosition());
		TextTable.clearFormattedCache();
	}

	private void showHud() {
		hud.showShot(distance, course.getWindSpeed(), putting ? "PUTT" : CLUB_NAMES[club], CLUB_NUMBERS[club], null, terrain);
	}

	/** The ball is at rest: holed, in the water (a stroke's penalty, and back), or to be played again. */
	private void land() {
		int hole = session.hole;
		// A water ball counts the stroke plus one penalty stroke.
		player.addStrokes(hole, !ball.isHoled() && terrain == BallPhysics.WATER ? 2 : 1);
		if (ball.isHoled()) {
			message = course.getScoreText(hole, player.getStrokes(hole));
			Sound.play("cup");
			camera.setMode(4);
		} else if (terrain == BallPhysics.WATER) {
			message = TextTable.getString(8);
			Sound.play("water");
		} else {
			// The ball came to rest in play, so that spot becomes the start of the next shot and
			// no message is shown.
			player.getBallPosition().copyFrom(ball.getPosition());
			beginAim();
			return;
		}
		step = MESSAGE;
		frames = 0;
	}

	private boolean firePressed() {
		// True only when fire is down this frame but was not down last frame.
		boolean pressed = Device.isFirePressed() && !fireHeld;
		fireHeld = Device.isFirePressed();
		return pressed;
	}
}
