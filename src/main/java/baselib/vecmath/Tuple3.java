/*
 * Three public float fields changed in place; copyFrom and add both write through set.
 */
package baselib.vecmath;

public class Tuple3 {
	public float x;
	public float y;
	public float z;

	public Tuple3() {
	}

	public final void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public final void copyFrom(Tuple3 t) {
		set(t.x, t.y, t.z);
	}

	public final void add(Tuple3 t) {
		set(x + t.x, y + t.y, z + t.z);
	}
}
