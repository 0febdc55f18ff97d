/*
 * Clamping, rounding, truncation and a Y-axis angle between two Vector3s.
 */
package baselib.vecmath;

public final class MathUtil {
	private MathUtil() {
	}

	public static int clamp(int value, int min, int max) {
		return value < min ? min : value > max ? max : value;
	}

	public static float clamp(float value, float min, float max) {
		return value < min ? min : value > max ? max : value;
	}

	public static int round(float value) {
		// Rounds halves upward: 2.5 gives 3, -2.5 gives -2.
		return (int) Math.floor(value + 0.5F);
	}

	public static int toInt(float value) {
		// Truncates toward zero: -1.7 gives -1.
		return (int) value;
	}

	/** The angle from a to b round the Y axis, in degrees (-180 to 180). */
	public static float angleBetween(Vector3 a, Vector3 b) {
		double angle = Math.atan2(b.x, -b.z) - Math.atan2(a.x, -a.z);
		// Passing the raw difference through sin, cos and atan2 wraps it into -180 to 180, so 350
		// degrees becomes -10.
		return (float) Math.toDegrees(Math.atan2(Math.sin(angle), Math.cos(angle)));
	}
}
