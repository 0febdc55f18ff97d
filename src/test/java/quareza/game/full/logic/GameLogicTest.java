/*
 * Plays GameLogic inside the emulator once the game screen is showing. The tests drive it through
 * update or by setting step directly, then check turns, the round's end, the water penalty, the
 * meter's timing and a camera mode. Keys reach the game only through Device.flush, which update
 * calls at the end of each frame.
 */
package quareza.game.full.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

import baselib.device.Device;
import baselib.vecmath.Vector3;
import quareza.common.Emulator;
import quareza.common.GameSession;
import quareza.common.GameState;
import quareza.game.full.scene.CameraController;
import quareza.game.full.scene.RenderContext;
import quareza.physics.BallPhysics;

public class GameLogicTest {
	@BeforeClass
	public static void startGame() throws Exception {
		Emulator.start();
		Emulator.press(Canvas.FIRE);
		Emulator.waitFor(List.class);
		Emulator.showGameScreen();
	}

	private static GameLogic newGame(int players) {
		Hashtable params = new Hashtable();
		params.put(GameLogic.PLAYERS, new Integer(players));
		return new GameLogic(params);
	}

	/**
	 * Stops after 300 frames so a step that is never reached fails the assertion rather than
	 * hanging.
	 */
	private static void playUntil(GameLogic game, int step) {
		for (int i = 0; i < 300 && game.step != step; i++) {
			game.update();
		}
		assertEquals(step, game.step);
	}

	private static GameState player(GameLogic game, int i) {
		return (GameState) game.getSession().players.elementAt(i);
	}

	@Test
	public void twoPlayersPuttOutInTurnSeeTheScoreThenTheCardsAndGoOnToHole2() throws Exception {
		GameLogic game = newGame(2);
		Vector3 pin = game.context.getHolePosition();
		for (int i = 0; i < 2; i++) {
			player(game, i).getBallPosition().copyFrom(pin);
			player(game, i).getBallPosition().scale(1.0F - 2.0F / pin.length());
		}
		for (int i = 0; i < 2; i++) {
			playUntil(game, GameLogic.AIM);
			assertEquals(BallPhysics.GREEN, game.ball.terrainAt(game.ball.getPosition()));
			// One second of frames lets the meter run before fire is pressed.
			for (long start = System.currentTimeMillis(); System.currentTimeMillis() - start < 1000;) {
				game.update();
			}
			Emulator.press(Canvas.FIRE);
			playUntil(game, GameLogic.MESSAGE);
			assertTrue(game.ball.isHoled());
			// This is each player's first stroke on hole 1, so the holed ball reads as a hole in
			// one.
			assertEquals("Hole in one!", game.message);
			assertEquals("1", player(game, i).getHoleScore(1));
		}
		playUntil(game, GameLogic.SCORES);
		Emulator.press(Canvas.FIRE);
		playUntil(game, GameLogic.START);
		assertEquals(2, game.getSession().hole);
		assertEquals(0, game.getSession().current);
	}

	@Test
	public void theRoundEndsAfterTheCardsOfHole18AndItsSaveIsDiscarded() throws Exception {
		GameLogic game = newGame(1);
		game.getSession().hole = 18;
		// Jumps straight to the scorecard of the last hole; the save made here lets the test check
		// that the round's end deletes it.
		game.step = GameLogic.SCORES;
		assertTrue(game.getSession().save(true));
		Emulator.press(Canvas.FIRE);
		int result = 0;
		// A key pressed now is read at one frame's flush and acted on in the next frame's play, so
		// a few frames are allowed.
		for (int i = 0; i < 5 && result == 0; i++) {
			result = game.update();
		}
		assertEquals(2, result);
		assertFalse(GameSession.exists());
		assertFalse(game.getSession().isSaveEnabled());
	}

	@Test
	public void aBallInTheWaterCostsAStrokeAndIsPlayedAgainFromWhereItWas() {
		GameLogic game = newGame(1);
		Vector3 pin = game.context.getHolePosition();
		// (z, 0, -x) is at right angles to the tee-pin line, so 100 yards along it is 100 yards
		// off the line, beyond the 70 that makes water.
		Vector3 water = new Vector3(pin.z, 0.0F, -pin.x);
		water.normalize();
		water.scale(100.0F);
		game.ball.place(water);
		game.step = GameLogic.FLIGHT;
		// The placed ball is not moving, so a single FLIGHT frame lands it: water adds 2 strokes
		// and shows the message.
		game.update();
		assertEquals(GameLogic.MESSAGE, game.step);
		assertEquals("Water hazard", game.message);
		assertEquals(2, player(game, 0).getStrokes(1));
		playUntil(game, GameLogic.AIM);
		// The player's stored position was never changed from the tee, so the replay starts from
		// the origin.
		assertEquals(0.0F, game.ball.getPosition().length(), 0.0F);
	}

	/** One frame of the meter, as the game draws it: the keys are read at the flush. */
	private static void swingFrame(PowerMeter meter, GameState state) {
		// Flushing first makes the meter see the keys pressed since the previous frame.
		Device.flush();
		meter.update(state, false, 250.0F, false, 300.0F);
	}

	@Test
	public void anEarlySecondPressGivesTheLargestTimingErrorAndAPauseEndsASwing() throws Exception {
		PowerMeter meter = new PowerMeter();
		GameState state = new GameState("A");
		for (int swing = 0; swing < 2; swing++) {
			meter.start();
			swingFrame(meter, state);
			Thread.sleep(400);
			swingFrame(meter, state);
			Emulator.press(Canvas.FIRE);
			swingFrame(meter, state);
			assertFalse(meter.isSwingDone());
			Thread.sleep(400);
			swingFrame(meter, state);
			if (swing == 0) {
				Emulator.press(Canvas.FIRE);
			} else {
				GameState.paused = true;
			}
			swingFrame(meter, state);
			assertTrue(meter.isSwingDone());
			// An early second press and a pause are both expected to give a meter result of 1.
			assertEquals(1.0F, meter.getMeterResult(), 0.0F);
		}
		GameState.paused = false;
	}

	@Test
	public void mode7SeesTheBallFrom60YardsBehindItOnTheLineFromTheHole() {
		RenderContext context = new RenderContext();
		context.getHolePosition().set(0.0F, 0.0F, -300.0F);
		GameState state = new GameState("A");
		state.getBallPosition().set(0.0F, 0.0F, -100.0F);
		CameraController camera = new CameraController(context, state, new BallPhysics(context.getHolePosition()));
		camera.setMode(7);
		assertEquals(7, camera.getMode());
		// The ball is at z -100 and the hole at -300, so 60 yards behind the ball, away from the
		// hole, is z -40, at a height of 10.
		assertEquals(-40.0F, camera.getPosition().z, 0.001F);
		assertEquals(10.0F, camera.getPosition().y, 0.001F);
		assertEquals(-100.0F, camera.getTarget().z, 0.0F);
	}
}
