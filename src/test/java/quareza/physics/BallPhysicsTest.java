/*
 * Tests BallPhysics with the pin at z -300: terrain chosen by position, a putt that holes only
 * when it arrives slowly, and a full shot curved by its bend argument and pushed by wind. Each
 * shot places the ball, hits it, then steps it until it stops.
 */
package quareza.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import baselib.vecmath.Vector3;

public class BallPhysicsTest {
	private final Vector3 pin = new Vector3(0.0F, 0.0F, -300.0F);
	private final BallPhysics ball = new BallPhysics(pin);

	private int terrain(float x, float z) {
		return ball.terrainAt(new Vector3(x, 0.0F, z));
	}

	/** Hits from a point and lets the ball come to rest. */
	private Vector3 shot(float fromZ, float distance, float bend, boolean rolling) {
		ball.place(new Vector3(0.0F, 0.0F, fromZ));
		ball.hit(distance, bend, rolling);
		// The cap of 10000 steps of 0.02 gives the ball 200 time units to stop before the
		// assertion fails.
		for (int i = 0; i < 10000 && ball.isMoving(); i++) {
			ball.step(0.02F);
		}
		assertFalse(ball.isMoving());
		return ball.getPosition();
	}

	@Test
	public void terrainComesFromTheDistanceToThePinAndToTheTeePinLine() {
		assertEquals(BallPhysics.FAIRWAY, terrain(0.0F, 0.0F));
		assertEquals(BallPhysics.GREEN, terrain(5.0F, -295.0F));
		assertEquals(BallPhysics.BUNKER, terrain(0.0F, -314.0F));
		assertEquals(BallPhysics.ROUGH, terrain(40.0F, -150.0F));
		assertEquals(BallPhysics.WATER, terrain(-100.0F, -150.0F));
		assertEquals(BallPhysics.WATER, terrain(0.0F, -400.0F));
	}

	@Test
	public void aPuttHolesOnlyWhenItReachesTheCupSlowly() {
		shot(-297.0F, 3.5F, 0.0F, true);
		assertTrue(ball.isHoled());
		assertEquals(-300.0F, ball.getPosition().z, 0.0F);
		// A 2.5 putt from 3 units away stops short of the cup, so z stays above -300.
		assertTrue(shot(-297.0F, 2.5F, 0.0F, true).z > -300.0F);
		assertFalse(ball.isHoled());
		assertTrue(shot(-297.0F, 20.0F, 0.0F, true).z < -310.0F);
		assertFalse(ball.isHoled());
	}

	@Test
	public void timingBendsTheShotAndWindCarriesIt() {
		assertEquals(0.0F, shot(0.0F, 150.0F, 0.0F, false).x, 0.01F);
		assertTrue(ball.getPosition().z < -150.0F);
		assertTrue(shot(0.0F, 150.0F, 10.0F, false).x < -20.0F);
		// Wind stays on the shared ball, so only the shot below is carried.
		ball.setWind(new Vector3(1.0F, 0.0F, 0.0F), 10);
		assertTrue(shot(0.0F, 150.0F, 0.0F, false).x > 5.0F);
	}
}
