package baselib.device;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * The screen, keys and resources of the phone: drawing goes to the graphics of the
 * game canvas, and the keys are read from it at every flush.
 */
public final class Device {
	private static GameCanvas canvas;
	private static Graphics graphics;
	private static int keys;
	private static int releasedKey;
	private static Hashtable images = new Hashtable();

	private Device() {
	}

	public static void init(GameCanvas gameCanvas, Graphics g) {
		canvas = gameCanvas;
		graphics = g;
	}

	public static Graphics getGraphics() {
		return graphics;
	}

	public static int getWidth() {
		return canvas.getWidth();
	}

	public static int getHeight() {
		return canvas.getHeight();
	}

	public static void clear(int color) {
		graphics.setColor(color);
		graphics.fillRect(0, 0, getWidth(), getHeight());
	}

	/** Shows what was drawn, and reads the keys for the next frame. */
	public static void flush() {
		canvas.flushGraphics();
		keys = canvas.getKeyStates();
		releasedKey = 0;
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	public static void drawImage(Image image, int x, int y) {
		graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static void resetFont() {
		graphics.setFont(Font.getDefaultFont());
	}

	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			throw new RuntimeException("Missing image " + path);
		}
	}

	public static Sprite loadSprite(String path) {
		return new Sprite(loadImage(path));
	}

	/** A sprite whose image is loaded once when keep is set. */
	public static Sprite loadCachedSprite(String path, boolean keep) {
		Image image = (Image) images.get(path);
		if (image == null) {
			image = loadImage(path);
			if (keep) {
				images.put(path, image);
			}
		}
		return new Sprite(image);
	}

	public static void keyReleased(int keyCode) {
		releasedKey = keyCode;
	}

	/** The game keys held, else the key released since the last flush; 0 for none. */
	public static int getPressedKey() {
		int key = keys != 0 ? keys : Math.abs(releasedKey);
		releasedKey = 0;
		return key;
	}

	public static boolean isKeyPressed() {
		return getPressedKey() > 0;
	}

	public static boolean allKeysReleased() {
		return keys == 0;
	}

	public static boolean isLeftPressed() {
		return (keys & GameCanvas.LEFT_PRESSED) != 0;
	}

	public static boolean isRightPressed() {
		return (keys & GameCanvas.RIGHT_PRESSED) != 0;
	}

	public static boolean isUpPressed() {
		return (keys & GameCanvas.UP_PRESSED) != 0;
	}

	public static boolean isDownPressed() {
		return (keys & GameCanvas.DOWN_PRESSED) != 0;
	}

	public static boolean isFirePressed() {
		return (keys & GameCanvas.FIRE_PRESSED) != 0;
	}
}
