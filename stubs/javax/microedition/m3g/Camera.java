/*
 * Stand-in for JSR-184 (M3G), which no registry serves: a camera that keeps the transform it is given.
 * Nothing is rendered in 3D.
 */
package javax.microedition.m3g;

public class Camera {
	private Transform transform;

	public void setTransform(Transform transform) {
		this.transform = transform;
	}
}
