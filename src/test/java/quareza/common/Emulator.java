package quareza.common;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs Golf Tour in MicroEmulator without a window, in the test's JVM, and presses its keys. */
public final class Emulator {
	private Emulator() {
	}

	/** Starts the MIDlet and waits for the title. */
	public static void start() throws InterruptedException {
		// The system class loader shares the MIDlet's statics with the test, and the device screen
		// is 176 by 208.
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "176", "208",
				GolfTourMidlet.class.getName() });
		// gameScreen is set on the MIDlet's thread, so this waits until it is set and current.
		while (current() != GolfTourMidlet.gameScreen || GolfTourMidlet.gameScreen == null) {
			Thread.sleep(50);
		}
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Makes the game screen current, for a test that runs the game itself. */
	public static void showGameScreen() throws InterruptedException {
		display().setCurrent(GolfTourMidlet.gameScreen);
		while (current() != GolfTourMidlet.gameScreen) {
			Thread.sleep(50);
		}
	}

	/** Presses and releases the key of a game action (Canvas.FIRE, Canvas.DOWN, ...). */
	public static void press(int gameAction) throws InterruptedException {
		int keyCode = GolfTourMidlet.gameScreen.getKeyCode(gameAction);
		display().keyPressed(keyCode);
		// The 60 ms pauses let the 40 ms game loop see the key down and then up.
		Thread.sleep(60);
		display().keyReleased(keyCode);
		Thread.sleep(60);
	}

	/** Waits up to ten seconds for the screen. */
	public static Displayable waitFor(Class screen) throws InterruptedException {
		// 200 waits of 50 ms make ten seconds; after that the current screen is returned whatever
		// it is.
		for (int i = 0; i < 200 && !screen.isInstance(current()); i++) {
			Thread.sleep(50);
		}
		return current();
	}
}
