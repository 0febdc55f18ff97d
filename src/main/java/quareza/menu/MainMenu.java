/*
 * Builds the main menu and a player-count list, both handled by this one listener. show rebuilds
 * the menu each time, so Continue appears only while GameSession.exists() is true. A choice either
 * leaves the midlet, opens the player-count list, or fills a Hashtable of parameters handed to the
 * game screen's startGame after that screen is made current.
 */
package quareza.menu;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import quareza.common.GameSession;
import quareza.common.GolfTourMidlet;
import quareza.common.TextTable;
import quareza.game.full.logic.GameLogic;

/**
 * Main menu: New game (1 to 4 players), Continue (while a round is saved), Exit.
 */
public final class MainMenu implements CommandListener {
	private final GolfTourMidlet midlet;
	private final List menu = new List(TextTable.getString(0), List.IMPLICIT);
	private final List playerCount = new List(TextTable.getString(4), List.IMPLICIT);

	public MainMenu(GolfTourMidlet midlet) {
		this.midlet = midlet;
		menu.setCommandListener(this);
		playerCount.setCommandListener(this);
		for (int i = 1; i <= 4; i++) {
			playerCount.append("" + i, null);
		}
	}

	public final void show() {
		menu.deleteAll();
		menu.append(TextTable.getString(1), null);
		if (GameSession.exists()) {
			menu.append(TextTable.getString(2), null);
		}
		menu.append(TextTable.getString(3), null);
		Display.getDisplay(midlet).setCurrent(menu);
	}

	public final void commandAction(Command command, Displayable displayable) {
		Hashtable params = new Hashtable();
		if (displayable == playerCount) {
			// The list holds 1 to 4 in order, so index 0 means one player.
			params.put(GameLogic.PLAYERS, new Integer(playerCount.getSelectedIndex() + 1));
		} else {
			// Items are told apart by their text, not their index, because a missing Continue
			// shifts Exit's position.
			String item = menu.getString(menu.getSelectedIndex());
			if (item.equals(TextTable.getString(1))) {
				Display.getDisplay(midlet).setCurrent(playerCount);
				return;
			}
			if (item.equals(TextTable.getString(3))) {
				midlet.notifyDestroyed();
				return;
			}
			params.put(GameLogic.CONTINUE, Boolean.TRUE);
		}
		Display.getDisplay(midlet).setCurrent(GolfTourMidlet.gameScreen);
		GolfTourMidlet.gameScreen.startGame(params);
	}
}
