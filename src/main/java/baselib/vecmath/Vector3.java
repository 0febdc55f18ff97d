/*
 * A Tuple3 with length and in-place arithmetic: each changing operation overwrites this vector,
 * through set or scale, rather than returning a new one, so a shared instance changes for every
 * holder.
 */
package baselib.vecmath;

public final class Vector3 extends Tuple3 {
	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		set(x, y, z);
	}

	public Vector3(Tuple3 t) {
		copyFrom(t);
	}

	public final float length() {
		// (3, 4, 0) gives 5.
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	/** Makes the length 1; a zero vector stays zero. */
	public final void normalize() {
		float len = length();
		// Without this check a zero vector would be scaled by infinity and fill with NaN.
		if (len > 0.0F) {
			scale(1.0F / len);
		}
	}

	public final void scale(float f) {
		set(x * f, y * f, z * f);
	}

	public final void subtract(Tuple3 t) {
		set(x - t.x, y - t.y, z - t.z);
	}

	public final void negate() {
		scale(-1.0F);
	}

	/** this = a - b */
	public final void setDifference(Tuple3 a, Tuple3 b) {
		set(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	/** this = a + (b - a) * t */
	public final void interpolate(Tuple3 a, Tuple3 b, float t) {
		set(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t);
	}
}
