package quareza.common;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's sounds (/sounds/NAME.wav). Where the machine has no audio, the game goes on silently.
 */
public final class Sound {
	private static final Hashtable players = new Hashtable();

	private Sound() {
	}

	/** Loads a sound. */
	public static void preload(String name) {
		try {
			Player player = Manager.createPlayer(Sound.class.getResourceAsStream("/sounds/" + name + ".wav"), "audio/x-wav");
			player.realize();
			players.put(name, player);
		} catch (Exception e) {
		}
	}

	/** Takes the audio device for the loaded sounds. */
	public static void init() {
		for (Enumeration e = players.elements(); e.hasMoreElements();) {
			try {
				((Player) e.nextElement()).prefetch();
			} catch (Exception ex) {
			}
		}
	}

	public static void play(String name) {
		Player player = (Player) players.get(name);
		if (player == null) {
			return;
		}
		try {
			player.stop();
			player.setMediaTime(0);
			player.start();
		} catch (Exception e) {
		}
	}
}
