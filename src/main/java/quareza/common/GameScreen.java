/*
 * Full-screen canvas whose own thread runs a three-state loop: splash/title, game, and build info.
 * startLoop starts the thread. startGame, called from another thread, stores the game parameters
 * and switches to GAME. In GAME, a GameLogic is created lazily and updated each pass until it
 * reports the end. The loop then returns to TITLE and shows the main menu. When the canvas is
 * hidden, a running game is saved and paused.
 */
package quareza.common;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.GameCanvas;

import baselib.device.Device;
import baselib.device.TextRenderer;
import quareza.game.full.logic.GameLogic;
import quareza.menu.MainMenu;

/**
 * Visible game canvas.
 */
public final class GameScreen
	extends GameCanvas
	implements Runnable, CommandListener
{    
    private MainMenu mainMenu;
    private boolean running;
    /**
     * Written by startGame from other threads and read by the loop thread, which is why it is
     * volatile.
     */
    private volatile int state;
    private long stateStartTime;
    private Hashtable params;
    private boolean splashDone = false;
    static GolfTourMidlet midlet;
    
    public GameScreen(MainMenu menu)
    {
        super(false);
        setFullScreenMode(true);
        mainMenu = menu;
        setCommandListener(this);
        // Device is initialised with this canvas's graphics before anything is cleared or any
        // sound is preloaded.
        Device.init(this, getGraphics());
        Device.clear(0);
        preloadSounds();
        setState(TITLE);
        GolfTourMidlet.gameScreen = this;        
    }

	private void setState(int state) {
		// The start time is written before the volatile state, so the loop thread that sees the
		// new state also sees its start time.
		stateStartTime=System.currentTimeMillis();
		this.state = state;
	}

	public final void startLoop() {
		(new Thread(this)).start();
	}

	private void loop() {
		repaint();
		running = true;
		game = null;
		Sound.play("titlesong");
		try {
			while (running) {
				switch (state) {
				case GAME:
					// The logic is built on the first GAME pass from the parameters given to
					// startGame.
					if (game == null) { // start new
						game = new GameLogic(params);
					}
					int result = game.update();
					// A result of 2 ends the game: the screen is cleared, the logic is dropped for
					// collection and the menu is shown again.
					if (result == 2) {
						game = null;
						Device.clear(0);
						Device.flush();
						System.gc();						
						setState(TITLE);
						mainMenu.show();
					}
					break;

				case TITLE:
					//show the splash screen
				    if (splashDone)
				        continue;
				    // midlet must be assigned before the loop reaches this state.
				    Display display = Display.getDisplay(midlet);
	            	display.setCurrent(this);  
					Device.drawImage(SplashScreen.getSplashImage(), 0, 0);
					Device.flush();
					Device.sleep(100);
					// The splash ends on a key press or after 5000 ms in this state, checked every
					// 100 ms.
					if (Device.getPressedKey() > 0 || elapsedSinceStateChange() > 5000) {
					    splashDone = true;
					    SplashScreen.stop();
						Device.clear(0);
						Device.flush();
						mainMenu.show();
					}
					break;
				case SHOW_TITLE:
					showTitle();
					setState(TITLE);
					break;					
				}
			}
        }
        catch(Exception e)
        {
            // Any exception ends the loop, after which the menu is shown.
            e.printStackTrace();
        }
        mainMenu.show();
    }

	private long elapsedSinceStateChange() {
		return System.currentTimeMillis()-stateStartTime;
	}

	public final void startGame(Hashtable params) {
		this.params = params;
		setState(GAME);
	}

    public final void commandAction(Command command, Displayable displayable)
    {
    }

    protected final void hideNotify()
    {
    	// A local copy keeps the check and both calls on one object even if the loop thread clears
    	// the field meanwhile. The game is saved before it is paused.
    	GameLogic game = this.game;
    	if (game != null) {
    		saveGame();
			game.pause();
		}
    }

    protected final void showNotify()
    {
    }
    
    public final void run()
    {
        loop();
    }

    GameLogic game;
	
	static final int GAME            = 1;
    static final int TITLE           = 2;
    static final int SHOW_TITLE      = 3;

	protected final void keyReleased(int keyCode) {
		Device.keyReleased(keyCode);
	}

	/** Preloads the game sounds. */
	private static void preloadSounds() {
		Sound.preload("titlesong");
		Sound.preload("swinghit");
		Sound.preload("putt");
		Sound.preload("water");
		Sound.preload("cup");
	}

	private void saveGame() {
		GameLogic game = this.game;
		if (game == null) return;
		GameSession session = game.getSession();
		if (session == null) return;
		try {
			boolean saved = session.save(true);
			// If the save failed or saving is turned off, the stored save is discarded and the
			// session reset. Exceptions are only logged.
			if (!saved || !session.isSaveEnabled()) {
				game.discardSave();
				session.reset();
			}
		} catch(Exception e) {
			System.err.println("Save problem on game shutdown");
		}
	}

	/** Shows the build info screen until a key is pressed. */
	private static void showTitle() {
		final String[] title = new String[] {
				"Golf Tour",
				"Target: PLTF_176X208_3D",
				"Version: 1.00",
				"Build : 1\ufffd057",
				"2005/08/22 11:57"
		};
		Device.clear(0);
		TextRenderer.setColor(0xFFFFFF);
		TextRenderer.drawLines(title);
		// The lines are drawn once, then flushed every 80 ms until any key is pressed; this blocks
		// the loop thread.
		while (!Device.isKeyPressed()) {
			Device.flush();
			Device.sleep(80);
		}
	}
}
