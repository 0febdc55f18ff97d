/*
 * Starts the game in the emulator and presses fire on the title, expecting a two-entry menu of New
 * game and Exit.
 */
package quareza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class GolfTourMidletTest {
	@Test
	public void startsWithTheTitleAndAKeyOpensTheMenuWhoseExitEndsTheGame() throws Exception {
		Emulator.start();
		Emulator.press(Canvas.FIRE);
		List menu = (List) Emulator.waitFor(List.class);
		assertEquals(2, menu.size());
		assertEquals("New game", menu.getString(0));
		assertEquals("Exit", menu.getString(1));

		// Choosing Exit and pressing fire must leave the menu screen within 300 ms.
		menu.setSelectedIndex(1, true);
		Emulator.press(Canvas.FIRE);
		Thread.sleep(300);
		assertNotSame(menu, Emulator.current());
	}
}
