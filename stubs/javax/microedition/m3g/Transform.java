/*
 * Stand-in for JSR-184 (M3G), which no registry serves: only the members that Golf Tour calls.
 * A 4x4 matrix, row-major as in M3G, angles in degrees.
 */
package javax.microedition.m3g;

public class Transform {
	private float[] m;

	public Transform() {
		setIdentity();
	}

	public void setIdentity() {
		m = new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
	}

	public void postRotate(float angle, float ax, float ay, float az) {
		// A zero axis gives NaN entries here, where M3G throws IllegalArgumentException for a zero
		// axis with a nonzero angle.
		float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
		ax /= len;
		ay /= len;
		az /= len;
		float c = (float) Math.cos(Math.toRadians(angle));
		float s = (float) Math.sin(Math.toRadians(angle));
		float t = 1.0F - c;
		postMultiply(new float[] {
			t * ax * ax + c, t * ax * ay - s * az, t * ax * az + s * ay, 0,
			t * ax * ay + s * az, t * ay * ay + c, t * ay * az - s * ax, 0,
			t * ax * az - s * ay, t * ay * az + s * ax, t * az * az + c, 0,
			0, 0, 0, 1 });
	}

	public void postTranslate(float tx, float ty, float tz) {
		postMultiply(new float[] { 1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1 });
	}

	public void get(float[] matrix) {
		System.arraycopy(m, 0, matrix, 0, 16);
	}

	private void postMultiply(float[] b) {
		float[] r = new float[16];
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				for (int k = 0; k < 4; k++)
					r[row * 4 + col] += m[row * 4 + k] * b[k * 4 + col];
		m = r;
	}
}
