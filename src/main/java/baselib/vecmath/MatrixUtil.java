package baselib.vecmath;

public final class MatrixUtil {
	private MatrixUtil() {
	}

	/** The translation of a row-major 4x4 matrix. */
	public static Vector3 getTranslation(float[] matrix) {
		return new Vector3(matrix[3], matrix[7], matrix[11]);
	}
}
