/*
 * Saves and loads a round as one record in the RMS store GolfTourSave. save writes, in order:
 * hole, current player index, player count, then for each player the name, 18 stroke counts and
 * three ball coordinates, and finally wind speed and wind direction. load reads the same fields in
 * the same order, so any field added to one method must be added to the other at the same place.
 * saveEnabled lets save(true) be skipped once reset has been called, while save(false) writes
 * regardless.
 */
package quareza.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import baselib.vecmath.Tuple3;
import baselib.vecmath.Vector3;

/**
 * The round under way, kept in one record store: hole, current player,
 * each player's name, strokes and ball, and the wind.
 */
public final class GameSession {
	public static final String STORE = "GolfTourSave";

	/**
	 * Holes are numbered from 1 to 18, matching GameState.getStrokes(hole).
	 */
	public int hole = 1;
	/**
	 * Index into players of the one whose turn it is.
	 */
	public int current = 0;
	public final Vector players;
	public final CourseData course;
	/**
	 * Cleared only by reset and never set back, so once a round is over, save(true) stays a no-op
	 * for this session.
	 */
	private boolean saveEnabled = true;

	public GameSession(Vector players, CourseData course) {
		this.players = players;
		this.course = course;
	}

	/** Writes the round; with enabledOnly, only while saving is enabled. Returns whether it was written. */
	public final boolean save(boolean enabledOnly) {
		// save(false) bypasses this check and writes even after reset.
		if (enabledOnly && !saveEnabled) {
			return false;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The write order here must match the read order in load.
			out.writeInt(hole);
			out.writeInt(current);
			out.writeInt(players.size());
			for (int i = 0; i < players.size(); i++) {
				GameState player = (GameState) players.elementAt(i);
				out.writeUTF(player.getPlayerName());
				for (int h = 1; h <= 18; h++) {
					out.writeInt(player.getStrokes(h));
				}
				write(out, player.getBallPosition());
			}
			out.writeInt(course.getWindSpeed());
			write(out, course.getWindDirection());
			byte[] data = bytes.toByteArray();
			// Passing true creates the store if needed; the round lives in a single record, so the
			// first save adds it and later saves overwrite it.
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			try {
				if (store.getNumRecords() == 0) {
					store.addRecord(data, 0, data.length);
				} else {
					// This assumes the store's only record has id 1, which holds for the first
					// record added to a new store.
					store.setRecord(1, data, 0, data.length);
				}
			} finally {
				store.closeRecordStore();
			}
			return true;
		} catch (Exception e) {
			// Any failure returns false instead of throwing, including a player whose name is null
			// (writeUTF throws on null).
			return false;
		}
	}

	/** The saved round, or null where there is none. */
	public static GameSession load() {
		try {
			// Passing false makes the call throw when no save exists, and the catch below then
			// returns null.
			RecordStore store = RecordStore.openRecordStore(STORE, false);
			DataInputStream in;
			// The record bytes are copied into memory before the store closes, so the stream can
			// still be read after the close.
			try {
				in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			} finally {
				store.closeRecordStore();
			}
			int hole = in.readInt();
			int current = in.readInt();
			Vector players = new Vector();
			for (int count = in.readInt(); count > 0; count--) {
				// A new GameState starts at zero strokes for every hole, so adding the saved count
				// restores it exactly.
				GameState player = new GameState(in.readUTF());
				for (int h = 1; h <= 18; h++) {
					player.addStrokes(h, in.readInt());
				}
				read(in, player.getBallPosition());
				players.addElement(player);
			}
			// The wind is not rebuilt from the course: restore replaces it with the saved speed
			// and direction.
			CourseData course = new CourseData(1);
			int windSpeed = in.readInt();
			course.restore(windSpeed, read(in, new Vector3()));
			GameSession session = new GameSession(players, course);
			session.hole = hole;
			session.current = current;
			return session;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean exists() {
		String[] names = RecordStore.listRecordStores();
		// The null check covers listRecordStores returning null when the MIDlet has no stores at
		// all.
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(STORE)) {
				return true;
			}
		}
		return false;
	}

	/** True while the round is under way. */
	public final boolean isSaveEnabled() {
		return saveEnabled;
	}

	/** The round is no longer saved. */
	public final void reset() {
		// The stored record is left in place; deleting it is done by GameLogic.discardSave.
		saveEnabled = false;
	}

	private static void write(DataOutputStream out, Tuple3 t) throws IOException {
		out.writeFloat(t.x);
		out.writeFloat(t.y);
		out.writeFloat(t.z);
	}

	/**
	 * Fills the given tuple and returns it, so a fresh Vector3 can be read and passed on in one
	 * expression.
	 */
	private static Tuple3 read(DataInputStream in, Tuple3 t) throws IOException {
		t.set(in.readFloat(), in.readFloat(), in.readFloat());
		return t;
	}
}
