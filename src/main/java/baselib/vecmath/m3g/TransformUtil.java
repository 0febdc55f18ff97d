package baselib.vecmath.m3g;

import javax.microedition.m3g.Transform;

import baselib.vecmath.Tuple3;

public final class TransformUtil {
	private TransformUtil() {
	}

	/** A camera transform at eye that looks at target (M3G cameras look down -Z). */
	public static Transform lookAt(Tuple3 eye, Tuple3 target) {
		float dx = target.x - eye.x;
		float dy = target.y - eye.y;
		float dz = target.z - eye.z;
		Transform transform = new Transform();
		transform.postTranslate(eye.x, eye.y, eye.z);
		transform.postRotate((float) Math.toDegrees(Math.atan2(-dx, -dz)), 0.0F, 1.0F, 0.0F);
		transform.postRotate((float) Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))), 1.0F, 0.0F, 0.0F);
		return transform;
	}
}
