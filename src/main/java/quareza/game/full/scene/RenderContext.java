package quareza.game.full.scene;

import javax.microedition.m3g.Camera;

import baselib.vecmath.Vector3;

/** What the scene is seen with: the camera, and the hole's pin. */
public final class RenderContext {
	private final Camera camera = new Camera();
	private final Vector3 holePosition = new Vector3();

	public final Camera getCamera() {
		return camera;
	}

	/** The pin of the hole played; the game moves it for each hole. */
	public final Vector3 getHolePosition() {
		return holePosition;
	}
}
