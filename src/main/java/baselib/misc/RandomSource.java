/*
 * One shared java.util.Random whose nextInt spans the whole int range.
 */
package baselib.misc;

import java.util.Random;

public final class RandomSource {
	private static final Random random = new Random();

	private RandomSource() {
	}

	public static int nextInt() {
		return random.nextInt();
	}
}
