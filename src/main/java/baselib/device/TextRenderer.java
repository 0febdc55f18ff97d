/*
 * Draws and measures text through the Graphics that Device holds, so Device.init must run before
 * any call. Font, colour and measuring all act on that one shared Graphics, so a setFont changes
 * what later widths and heights report, and drawLines centres using the current font's height.
 */
package baselib.device;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Text drawn with the font of the device's graphics. */
public final class TextRenderer {
	private static final int[] SIZES = { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE };

	private TextRenderer() {
	}

	public static void setColor(int color) {
		Device.getGraphics().setColor(color);
	}

	/** 0 small, 1 medium, 2 large. */
	public static void setFont(int size) {
		Device.getGraphics().setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, SIZES[size]));
	}

	public static int getFontHeight() {
		return Device.getGraphics().getFont().getHeight();
	}

	public static int stringWidth(String text) {
		return Device.getGraphics().getFont().stringWidth(text);
	}

	/** The text, cut and ended with ".." where it is wider than maxWidth. */
	public static String truncate(String text, int maxWidth) {
		if (stringWidth(text) <= maxWidth) {
			return text;
		}
		// Drops one character per pass until the text with ".." fits; if not even ".." fits, the
		// loop empties the text and ".." alone is returned.
		while (text.length() > 0 && stringWidth(text + "..") > maxWidth) {
			text = text.substring(0, text.length() - 1);
		}
		return text + "..";
	}

	public static void drawString(int x, int y, String text) {
		Device.getGraphics().drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawStringRight(int x, int y, String text) {
		Device.getGraphics().drawString(text, x, y, Graphics.TOP | Graphics.RIGHT);
	}

	public static void drawCentered(int y, String text) {
		Device.getGraphics().drawString(text, Device.getWidth() >> 1, y, Graphics.TOP | Graphics.HCENTER);
	}

	/** The lines centred on the screen. */
	public static void drawLines(String[] lines) {
		int height = getFontHeight();
		// Starts half the spare height down: three lines of height 20 on a 240-high screen start
		// at (240 - 60) >> 1 = 90.
		int y = (Device.getHeight() - lines.length * height) >> 1;
		for (int i = 0; i < lines.length; i++) {
			drawCentered(y + i * height, lines[i]);
		}
	}
}
