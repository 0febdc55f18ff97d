/*
 * Saves a two-player round at hole 2 with the second player to move, opens Continue from the menu,
 * and checks that the loaded session matches field by field: names, strokes, ball position and
 * wind. It then hides the game screen three times and checks what remains in the record store.
 */
package quareza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class SaveAndContinueTest {
	@Test
	public void continueGoesOnWithTheSavedRoundAndHidingTheGameSavesOrDiscardsIt() throws Exception {
		Emulator.start();
		Vector players = new Vector();
		players.addElement(new GameState("Ann"));
		players.addElement(new GameState("Bob"));
		((GameState) players.elementAt(0)).addStrokes(1, 5);
		((GameState) players.elementAt(1)).addStrokes(2, 1);
		((GameState) players.elementAt(1)).getBallPosition().set(10.0F, 0.0F, -120.0F);
		CourseData course = new CourseData(1);
		GameSession round = new GameSession(players, course);
		round.hole = 2;
		round.current = 1;
		// Written before the menu opens, so the menu offers Continue as its second entry.
		assertTrue(round.save(true));

		Emulator.press(Canvas.FIRE);
		List menu = (List) Emulator.waitFor(List.class);
		assertEquals("Continue", menu.getString(1));
		menu.setSelectedIndex(1, true);
		Emulator.press(Canvas.FIRE);
		GameScreen screen = GolfTourMidlet.gameScreen;
		// Polls until the screen holds a game object.
		while (screen.game == null) {
			Thread.sleep(50);
		}
		GameSession session = screen.game.getSession();
		assertEquals(2, session.hole);
		assertEquals(1, session.current);
		GameState bob = (GameState) session.players.elementAt(1);
		assertEquals("Bob", bob.getPlayerName());
		assertEquals("5", ((GameState) session.players.elementAt(0)).getHoleScore(1));
		assertEquals(1, bob.getStrokes(2));
		assertEquals(-120.0F, bob.getBallPosition().z, 0.0F);
		assertEquals(course.getWindSpeed(), session.course.getWindSpeed());
		assertEquals(course.getWindDirection().x, session.course.getWindDirection().x, 0.0F);

		screen.game.discardSave();
		// The test expects hiding to write the round again, so the store deleted just before
		// exists once more, and to set the pause that stops the meter.
		screen.hideNotify();
		assertTrue(GameSession.exists());
		assertTrue(bob.shouldStopMeter());

		// A player with a null name makes writeUTF throw, so saving fails; the test then expects
		// no store and saving disabled.
		session.players.addElement(new GameState(null));
		screen.hideNotify();
		assertFalse(GameSession.exists());
		assertFalse(session.isSaveEnabled());

		session.players.removeElementAt(2);
		// save(false) writes even though saving is disabled; the next hide is still expected to
		// leave no store.
		assertTrue(session.save(false));
		screen.hideNotify();
		assertFalse(GameSession.exists());
	}
}
