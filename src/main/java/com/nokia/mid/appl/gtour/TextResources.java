/*
 * Looks strings up by index in one fixed table; format fills numbered marks with arguments. A null
 * entry makes get return null, and an index past the table throws ArrayIndexOutOfBoundsException.
 */
package com.nokia.mid.appl.gtour;

/** The game's strings, by number. */
public final class TextResources {
	private static final String[] TEXTS = {
		"Golf Tour", "New game", "Continue", "Exit", "Players",
		"Player {0}", "Hole {0}  Par {1}", "Paused", "Water hazard", null,
		null, null, null, null, null, null, null, null, null, null,
		"Holed", "Birdie", "Bogey", "Double bogey", "Albatross",
		"Eagle", null, "{0} ft", "{0} yds", null,
		"{0} mph", null, null, null, null, "Hole in one!", null, "Par", "Quadruple bogey", "Scorecard",
		null, null, "Triple bogey"
	};

	private TextResources() {
	}

	public static String get(int key) {
		return TEXTS[key];
	}

	/** The string with "{0}", "{1}", ... replaced by the arguments. */
	public static String format(int key, String[] args) {
		String text = TEXTS[key];
		for (int i = 0; i < args.length; i++) {
			String mark = "{" + i + "}";
			// Only the first occurrence of each mark is replaced, and an inserted argument is
			// searched by later marks: format(6, {"3", "4"}) gives "Hole 3  Par 4".
			int at = text.indexOf(mark);
			if (at >= 0) {
				text = text.substring(0, at) + args[i] + text.substring(at + mark.length());
			}
		}
		return text;
	}
}
