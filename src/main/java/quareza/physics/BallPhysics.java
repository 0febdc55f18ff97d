package quareza.physics;

import baselib.vecmath.MathUtil;
import baselib.vecmath.Tuple3;
import baselib.vecmath.Vector3;

/**
 * The ball, in yards: flight with gravity and wind, bounce and roll by terrain, and the cup.
 * The tee is at the origin; the terrain is worked out from the distance to the pin and to the tee-pin line.
 */
public final class BallPhysics {
	public static final int ROUGH = 0;
	public static final int FAIRWAY = 1;
	public static final int BUNKER = 2;
	public static final int GREEN = 3;
	public static final int WATER = 4;

	static final float GRAVITY = 10.7F;
	static final float LAUNCH_ANGLE = 35.0F;
	static final float WIND_FACTOR = 0.08F;
	static final float CUP_RADIUS = 0.25F;
	static final float CUP_SPEED = 2.0F;
	/** Of the speed, what a landing keeps. */
	private static final float[] LANDING = { 0.25F, 0.35F, 0.05F, 0.3F, 0.0F };
	/** Rolling slows down by this many yards/s every second. */
	private static final float[] FRICTION = { 10.0F, 6.0F, 30.0F, 1.5F, 100.0F };

	private final Vector3 position = new Vector3();
	private final Vector3 velocity = new Vector3();
	private final Vector3 wind = new Vector3();
	private final Vector3 pin;
	private boolean moving;
	private boolean holed;

	public BallPhysics(Vector3 pin) {
		this.pin = pin;
	}

	public final Vector3 getPosition() {
		return position;
	}

	public final Vector3 getVelocity() {
		return velocity;
	}

	public final boolean isMoving() {
		return moving;
	}

	public final boolean isHoled() {
		return holed;
	}

	/** The ball at rest at a point. */
	public final void place(Tuple3 point) {
		position.copyFrom(point);
		velocity.set(0.0F, 0.0F, 0.0F);
		moving = false;
		holed = false;
	}

	/** The wind: a direction on the ground, and its speed. */
	public final void setWind(Tuple3 direction, int speed) {
		wind.copyFrom(direction);
		wind.scale(speed * WIND_FACTOR);
	}

	/**
	 * Hits the ball toward the pin, its line turned by bend degrees, so that it carries distance yards
	 * (without wind); a rolling ball stops after distance yards on the green.
	 */
	public final void hit(float distance, float bend, boolean rolling) {
		double heading = Math.atan2(pin.x - position.x, pin.z - position.z) + Math.toRadians(bend);
		float speed;
		double up = rolling ? 0.0 : Math.toRadians(LAUNCH_ANGLE);
		if (rolling) {
			speed = (float) Math.sqrt(2.0F * FRICTION[GREEN] * distance);
		} else {
			speed = (float) Math.sqrt(distance * GRAVITY / Math.sin(2.0 * up));
		}
		float ground = speed * (float) Math.cos(up);
		velocity.set(ground * (float) Math.sin(heading), speed * (float) Math.sin(up), ground * (float) Math.cos(heading));
		moving = true;
	}

	public final void step(float dt) {
		if (!moving) {
			return;
		}
		if (position.y > 0.0F || velocity.y > 0.0F) {
			velocity.set(velocity.x + wind.x * dt, velocity.y - GRAVITY * dt, velocity.z + wind.z * dt);
			move(dt);
			if (position.y <= 0.0F) {
				position.y = 0.0F;
				velocity.scale(LANDING[terrainAt(position)]);
				velocity.y = velocity.y < -2.0F ? -velocity.y * 0.5F : 0.0F;
			}
		} else {
			float speed = velocity.length();
			float slowing = FRICTION[terrainAt(position)] * dt;
			velocity.scale(speed > slowing ? (speed - slowing) / speed : 0.0F);
			move(dt);
			Vector3 toPin = new Vector3();
			toPin.setDifference(pin, position);
			if (toPin.length() < CUP_RADIUS && velocity.length() < CUP_SPEED) {
				holed = true;
				velocity.set(0.0F, 0.0F, 0.0F);
				position.copyFrom(pin);
			}
			moving = velocity.length() > 0.0F;
		}
		if (position.y == 0.0F && terrainAt(position) == WATER) {
			moving = false;
		}
	}

	private void move(float dt) {
		position.set(position.x + velocity.x * dt, position.y + velocity.y * dt, position.z + velocity.z * dt);
	}

	/** Green near the pin, a bunker ring round it, fairway near the tee-pin line, water far off it, rough elsewhere. */
	public final int terrainAt(Tuple3 point) {
		float toPinX = point.x - pin.x;
		float toPinZ = point.z - pin.z;
		float toPin = (float) Math.sqrt(toPinX * toPinX + toPinZ * toPinZ);
		if (toPin < 12.0F) {
			return GREEN;
		}
		if (toPin < 16.0F) {
			return BUNKER;
		}
		float along = MathUtil.clamp((point.x * pin.x + point.z * pin.z) / (pin.x * pin.x + pin.z * pin.z), 0.0F, 1.0F);
		float offX = point.x - along * pin.x;
		float offZ = point.z - along * pin.z;
		float off = (float) Math.sqrt(offX * offX + offZ * offZ);
		return off < 25.0F ? FAIRWAY : off > 70.0F ? WATER : ROUGH;
	}
}
