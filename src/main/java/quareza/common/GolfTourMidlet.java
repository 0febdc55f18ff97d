package quareza.common;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import baselib.device.Device;
import quareza.menu.MainMenu;

/**
 * Golf Tour: shows the loading splash, then runs the game screen from its title on.
 */
public final class GolfTourMidlet extends MIDlet {
	private static final int LOADING_TIME = 2000;
	public static GameScreen gameScreen;
	private boolean started = false;

	protected final void startApp() {
		// startApp runs again after a pause, so the game is built only once.
		if (started) {
			return;
		}
		started = true;
		GameScreen.midlet = this;
		// gameScreen is read next without being assigned here.
		new GameScreen(new MainMenu(this));
		Display.getDisplay(this).setCurrent(gameScreen);
		SplashScreen.start(LOADING_TIME);
		// startApp blocks for the whole splash time before the loop starts.
		Device.sleep(LOADING_TIME);
		gameScreen.startLoop();
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}
}
