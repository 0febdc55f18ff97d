/*
 * Holds one course's setup: par for each of its 18 holes, read from the course's meta.bin
 * resource, plus a randomly chosen wind and each hole's direction. The constructor loads the pars
 * first; a failed read is ignored and leaves unread pars at zero. It then sets a base wind speed
 * and calls randomizeWind, which picks a direction and nudges the speed. restore overwrites the
 * wind with given values. Score text and hole direction are derived from the pars and the fixed
 * per-hole angles.
 */
package quareza.common;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.m3g.Transform;

import baselib.misc.RandomSource;
import baselib.vecmath.MathUtil;
import baselib.vecmath.MatrixUtil;
import baselib.vecmath.Tuple3;
import baselib.vecmath.Vector3;

public final class CourseData {
	private int courseId;
	private int[] parValues;
	private int windSpeed;
	private Vector3 windDirection;
	private Vector3 holePosition;
	/**
	 * Per-hole rotation in degrees about the vertical axis, indexed by hole number minus one;
	 * getHoleDirection passes them to the M3G transform.
	 */
	private final float[] holeAngles =
	{
		264F, 156F, 288F, 192F, 28F, 164F, 17F, 336F, 341F, 121F,
		111F, 277F, 73F, 64F, 68F, 125F, 226F, 347F
	};

	public CourseData(int courseId) {
		parValues = new int[18];
		holePosition = null;
		
		this.courseId = courseId;
		try {
			loadMeta();
		} catch (IOException e) {
		}

		// Base speed lies in 2..7: the remainder is in -5..5 and is made non-negative before
		// adding 2. randomizeWind then shifts it by -2..2 and clamps it, so 2 + (-2) = 0 becomes
		// 1.
		windSpeed = RandomSource.nextInt() % 6;
		windSpeed = windSpeed >= 0 ? windSpeed : -windSpeed;
		windSpeed += 2;
		randomizeWind();
	}

	private void loadMeta() throws IOException {
		String path = "/courses/" + courseId + "/meta.bin";
		// The resource starts with a UTF string that is skipped, followed by 18 signed bytes, one
		// par per hole.
		DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
		stream.readUTF();
		for (int i = 0; i < 18; i++) {
			parValues[i] = stream.readByte();
		}
		stream.close();
	}

	public final int getCourseId() {
		return courseId;
	}

	/**
	 * Holes are numbered 1 to 18.
	 */
	public final int getPar(int hole) {
		return parValues[hole - 1];
	}

	public final int getWindSpeed() {
		return windSpeed;
	}

	public final Vector3 getWindDirection() {
		return windDirection;
	}

	public final void randomizeWind() {
		// x and z each lie in -99..99 and y is 0, so after normalizing the wind is a horizontal
		// unit vector.
		windDirection = new Vector3(RandomSource.nextInt() % 100, 0.0F, RandomSource.nextInt() % 100);
		windDirection.normalize();

		windSpeed += RandomSource.nextInt() % 3;
		windSpeed = MathUtil.clamp(windSpeed, 1, 12);
	}

	public final void restore(int windSpeed, Tuple3 windDirection) {
		this.windSpeed = windSpeed;
		this.windDirection = new Vector3(windDirection);
	}

	public static float getScaleFactor() {
		return 20F / 100F;
	}

	public static String getHolePath(int courseId, int holeNo) {
		return "/courses/" + courseId + "/holes/" + holeNo + "/";
	}

	public final String getScoreText(int hole, int strokes) {
		int overPar = strokes - getPar(hole);

		// A one-stroke hole is tested first, so an ace on a par 3 gets string 35 rather than the
		// -2 string 25. Results outside -3..4 fall through to string 20; par 4 with 9 strokes, for
		// example, is +5.
		if (strokes == 1)
			return TextTable.getString(35);
		if (overPar == -3)
			return TextTable.getString(24);
		if (overPar == -2)
			return TextTable.getString(25);
		if (overPar == -1)
			return TextTable.getString(21);
		if (overPar == 0)
			return TextTable.getString(37);
		if (overPar == 1)
			return TextTable.getString(22);
		if (overPar == 2)
			return TextTable.getString(23);
		if (overPar == 3)
			return TextTable.getString(42);
		if (overPar == 4)
			return TextTable.getString(38);
		else
			return TextTable.getString(20);
	}

	public final Vector3 getHoleDirection(int holeNo)
	{
		 Transform transform = new Transform();
		 transform.setIdentity();
		 // Rotating and then translating one unit along -z leaves the rotated forward vector in
		 // the matrix. At angle 0 this gives (0, 0, -0.2) after scaling. The returned object is
		 // the holePosition field, which is replaced on every call.
		 transform.postRotate(getHoleAngle(holeNo), 0.0F, 1.0F, 0.0F);
		 transform.postTranslate(0.0F, 0.0F, -1F);
		 float[] matrix = new float[16];
		 transform.get(matrix);
		 holePosition = MatrixUtil.getTranslation(matrix);
		 holePosition.normalize();
		 holePosition.scale(getScaleFactor());
		 return holePosition;
	}

	public final float getHoleAngle(int holeNo)
	{
		return holeAngles[holeNo - 1];
	}
}
