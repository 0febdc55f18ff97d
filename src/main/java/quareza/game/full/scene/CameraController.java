/*
 * Positions the M3G camera for each view of a golf hole, chosen by an integer mode. setMode works
 * out the ball-to-hole direction. applyMode then sets cameraPosition, lookTarget and
 * cameraRotation for that mode and writes a transform to the camera, either by look-at or by
 * translate-and-rotate. Some modes also set transitionFrames, isFollowing and isOverview, which
 * other code reads through the getters; a mode that skips a flag leaves its earlier value.
 * consumeFirstFrame is polled each frame: it reapplies the orbiting and free-move modes, and
 * otherwise reports once that a mode was just entered.
 */
package quareza.game.full.scene;

import baselib.device.Device;
import baselib.vecmath.MathUtil;
import baselib.vecmath.Tuple3;
import baselib.vecmath.Vector3;
import baselib.vecmath.m3g.TransformUtil;
import quareza.common.GameState;
import quareza.physics.BallPhysics;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

public final class CameraController {
    private RenderContext               context;
    private Camera                      m3gCamera;
    private Transform                   cameraTransform;
    private BallPhysics                 ballPhysics;
    private Tuple3                      cameraPosition;
    private Vector3                     lookTarget;
    private Tuple3                      cameraRotation;
    /**
     * Yaw in degrees for mode 4; it grows by 4 each time that mode is applied.
     */
    private int                         spinAngle = 0;
    /**
     * Set by every applyMode call and cleared by the first consumeFirstFrame that reads it.
     */
    private boolean                     justEnteredMode = true;
    private int                         currentMode;
    private GameState                   gameState;
    private int                         transitionFrames;
    private boolean                     isFollowing;
    private boolean                     isOverview;
    /**
     * Changes only when the mode actually changes, so reapplying the same mode keeps the earlier
     * one.
     */
    private int                         previousMode;
    /**
     * Package-visible tuning values: followDistance, heightOffset and tiltAngle shape mode 2,
     * while orbitRadius, overviewHeight and cameraTilt shape mode 8.
     */
    float followDistance;
    float heightOffset;
    float tiltAngle;
    float orbitRadius;
    float overviewHeight;
    float cameraTilt;
    /**
     * trackDistance and trackHeight shape the green view of modes 12 and 13; followHeight is the
     * overhead height for modes 11 and 16.
     */
    private float trackDistance;
    private float trackHeight;
    private float followHeight;

    public CameraController(RenderContext context, GameState gameState, BallPhysics ballPhysics) {
        this.cameraTransform = new Transform();
        this.cameraPosition = new Tuple3();
        this.lookTarget = new Vector3();
        this.cameraRotation = new Tuple3();
        this.context = context;
        this.m3gCamera = context.getCamera();
        this.cameraTransform.setIdentity();
        this.cameraPosition.set(0.0f, 40.0f, 0.0f);
        this.lookTarget.set(0.0f, 10.0f, 50.0f);
        // Normalized here, so it starts as a unit direction; the modes later overwrite it with a
        // point to look at.
        this.lookTarget.normalize();
        this.gameState = gameState;
        this.heightOffset = 2.0f;
        this.followDistance = 2.8f;
        this.tiltAngle = 15.0f;
        this.overviewHeight = 85.0f;
        this.orbitRadius = 20.0f;
        this.cameraTilt = 25.0f;
        this.trackHeight = 1.0f;
        this.trackDistance = 1.5f;
        this.followHeight = 3.5f;
        this.ballPhysics = ballPhysics;
    }

    public final void setMode(int mode) {
        Vector3 toHole = new Vector3();
        // The ball position from GameState is passed straight on as the anchor; mode 7 copies it
        // rather than changing it.
        toHole.setDifference(this.context.getHolePosition(), this.gameState.getBallPosition());
        this.applyMode(mode, this.gameState.getBallPosition(), toHole);
    }

    private void applyMode(int mode, Tuple3 anchor, Tuple3 direction) {
        if (mode != this.currentMode) {
            this.previousMode = this.currentMode;
        }
        this.currentMode = mode;
        Vector3 holePos = new Vector3(this.context.getHolePosition());
        switch (mode) {
            case 1: {
                // Straight-down view from 800 units above the origin; the -90 pitch turns the
                // camera's forward axis downward.
                cameraPosition.set(0.0f, 800.0f, 0.0f);
                cameraRotation.set(-90.0f, 0.0f, 0.0f);
                this.isFollowing = false;
                applyTransform();
                break;
            }
            case 2: {
                cameraTransform.setIdentity();
                Vector3 ballPos = new Vector3(gameState.getBallPosition());
                Vector3 aimDir = new Vector3();
                aimDir.setDifference(holePos, ballPos);
                // followBall changes both vectors it receives, which is why new ones are built
                // here.
                followBall(ballPos, aimDir);
                break;
            }
            case 3: {
                Vector3 raisedPos = new Vector3(context.getHolePosition());
                // The camera sits 80 units above the hole and 80 along +z from it, looking at the
                // hole.
                Vector3 offset = new Vector3(0.0f, 80.0f, 80.0f);
                raisedPos.add(offset);
                cameraPosition.copyFrom(raisedPos);
                lookTarget.copyFrom(context.getHolePosition());
                applyLookAt();
                isFollowing = true;
                break;
            }
            case 4: {
                // slowly circles around while the mode stays active
                cameraPosition.set(0.0f, 20.0f, 0.0f);
                // consumeFirstFrame reapplies this mode on every call, so the view turns 4 degrees
                // per call around a point 20 above the origin.
                cameraRotation.set(-20.0f, spinAngle, 0.0f);
                applyTransform();
                this.spinAngle += 4;
                this.isFollowing = true;
                break;
            }
            case 5: {
                cameraPosition.set(0.0f, 100.0f, 400.0f);
                lookTarget.copyFrom(context.getHolePosition());
                applyLookAt();
                this.isFollowing = false;
                // Fixed distant view of the hole; the frame count 33 is read through
                // getTransitionFrames.
                this.transitionFrames = 33;
                break;
            }
            case 6: {
                // Only the height is set and x and z are kept, so the arrow-key moves made in
                // consumeFirstFrame carry over.
                this.cameraPosition.y = 10.0f;
                this.lookTarget.copyFrom(this.context.getHolePosition());
                this.applyLookAt();
                this.transitionFrames = -35;
                this.isFollowing = true;
                break;
            }
            case 7: {
                // Places the camera 60 units from the anchor on the side away from direction, 10
                // units up, looking at the anchor. Example: anchor (0,0,0) and direction (0,0,100)
                // give a camera at (0,10,-60).
                Vector3 dir = new Vector3(direction);
                dir.negate();
                dir.normalize();
                dir.scale(60.0f);
                dir.y = 10.0f;
                this.cameraPosition.copyFrom(anchor);
                this.cameraPosition.add(dir);
                this.lookTarget.copyFrom(anchor);
                this.applyLookAt();
                break;
            }
            case 8: {
                cameraTransform.setIdentity();
                Vector3 ballPos = new Vector3(gameState.getBallPosition());
                Vector3 offset = new Vector3();
                offset.setDifference(holePos, ballPos);
                // The camera is orbitRadius behind the ball on the line from the hole and looks at
                // the ball. Example: ball (0,0,0) and hole (0,0,100) give a camera at (0,y,-20)
                // looking at (0,y,0).
                offset.normalize();
                offset.scale(orbitRadius);
                ballPos.subtract(offset);
                cameraPosition.copyFrom(ballPos);
                lookTarget.copyFrom(ballPos);
                lookTarget.add(offset);
                Vector3 separation = new Vector3();
                separation.setDifference(gameState.getBallPosition(), holePos);
                // lower camera when close to the hole
                if (separation.length() < 200.0f) {
                    // Within 200 units of the hole both heights are 85 / 3, about 28.3; otherwise
                    // they are 85.
                    cameraPosition.y = overviewHeight / 3.0f;
                    lookTarget.y = overviewHeight / 3.0f;
                }
                else {
                    cameraPosition.y = overviewHeight;
                    lookTarget.y = overviewHeight;
                }
                // Camera and target share one height, so the look-at is level and the downward
                // angle comes only from the cameraTilt pitch added next.
                Transform transform = TransformUtil.lookAt(cameraPosition, lookTarget);
                transform.postRotate(-cameraTilt, 1.0f, 0.0f, 0.0f);
                this.m3gCamera.setTransform(transform);
                this.transitionFrames = 10;
                this.isFollowing = true;
                this.isOverview = true;
                break;
            }
            case 10:
            case 14: {
                // chase the ball from behind along its horizontal velocity
                Vector3 ballPos = new Vector3(ballPhysics.getPosition());
                Vector3 heading = new Vector3(ballPhysics.getVelocity());
                // Only horizontal velocity is used, so the chase offset stays level.
                heading.y = 0.0f;
                heading.normalize();
                heading.scale(10.0f);
                // The camera ends up 10 units behind the ball and 5 up, and the target 10 units
                // ahead and 5 down, never below y 0. Example: ball (0,3,0) moving along +x gives a
                // camera at (-10,8,0) and a target at (10,0,0) after the clamp.
                ballPos.subtract(heading);
                cameraPosition.copyFrom(ballPos);
                cameraPosition.y += 5.0f;
                ballPos.add(heading);
                ballPos.add(heading);
                lookTarget.copyFrom(ballPos);
                lookTarget.y -= 5.0f;
                if (lookTarget.y < 0.0f) {
                    lookTarget.y = 0.0f;
                }
                applyLookAt();
                break;
            }
            case 11: {
                cameraTransform.setIdentity();
                Vector3 ballPos = new Vector3(ballPhysics.getPosition());
                // Top-down view from followHeight above the hole, turned toward the ball's
                // direction.
                followAt(holePos, ballPos, followHeight);
                break;
            }
            case 12: {
                Vector3 ballPos = new Vector3(ballPhysics.getPosition());
                Vector3 toHole = new Vector3();
                toHole.setDifference(holePos, ballPos);
                // Low view from behind the ball toward the hole.
                greenView(holePos, ballPos, toHole);
                break;
            }
            case 13: {
                Vector3 ballPos = new Vector3(ballPhysics.getPosition());
                Vector3 toHole = new Vector3();
                toHole.setDifference(holePos, ballPos);
                greenView(holePos, ballPos, toHole);
                this.isFollowing = true;
                this.isOverview = false;
                break;
            }
            case 15: {
                // top-down view over the midpoint, higher for longer distances
                Vector3 separation = new Vector3();
                Vector3 ballPos = new Vector3(gameState.getBallPosition());
                separation.setDifference(holePos, ballPos);
                final float distToHole = separation.length();
                Vector3 midpoint = new Vector3();
                midpoint.interpolate(holePos, ballPos, 0.5f);
                cameraTransform.setIdentity();
                cameraPosition.copyFrom(midpoint);
                // Example: ball and hole 30 apart give a camera 60 up over their midpoint; closer
                // than 2.5 units the height stays at 5.
                cameraPosition.y = distToHole * 2.0f;
                cameraPosition.y = MathUtil.clamp(cameraPosition.y, 5.0f, Float.MAX_VALUE);
                cameraRotation.set(-90.0f, 0.0f, 0.0f);
                applyTransform();
                break;
            }
            case 16: {
                cameraTransform.setIdentity();
                Vector3 ballPos = new Vector3(gameState.getBallPosition());
                // Same overhead view as mode 11, but from four times the height (14 units) and
                // using the ball position stored in GameState rather than the physics ball.
                followAt(holePos, ballPos, followHeight * 4.0f);
                break;
            }
        }
        // Set for every mode, including numbers with no case, which store currentMode but leave
        // the camera as it was.
        this.justEnteredMode = true;
    }

    /**
     * Meant for polling once per frame. Mode 7 always returns true, and modes 4 and 6 are
     * reapplied on each call and return true. Other modes return true only on the first call after
     * applyMode.
     */
    public final boolean consumeFirstFrame() {
        switch (this.currentMode) {
            case 7: {
                return true;
            }
            case 4: {
                this.setMode(this.currentMode);
                return true;
            }
            case 6: {
                // Arrow keys shift x or z by 5 per call before the mode is reapplied, so the
                // camera can be moved around while it keeps its height and stays aimed at the
                // hole.
                this.applyInput();
                this.setMode(this.currentMode);
                return true;
            }
            default: {
                boolean firstFrame = this.justEnteredMode;
                this.justEnteredMode = false;
                return firstFrame;
            }
        }
    }

    private void applyTransform() {
        this.cameraTransform.setIdentity();
        // Post-multiplying in this order gives translation times the z, y and x rotations, so the
        // pitch about x acts first in the camera's own frame, then yaw, then roll, then the move
        // to cameraPosition.
        this.cameraTransform.postTranslate(this.cameraPosition.x, this.cameraPosition.y, this.cameraPosition.z);
        this.cameraTransform.postRotate(this.cameraRotation.z, 0.0f, 0.0f, 1.0f);
        this.cameraTransform.postRotate(this.cameraRotation.y, 0.0f, 1.0f, 0.0f);
        this.cameraTransform.postRotate(this.cameraRotation.x, 1.0f, 0.0f, 0.0f);
        this.m3gCamera.setTransform(this.cameraTransform);
    }

    private void applyLookAt() {
        this.m3gCamera.setTransform(TransformUtil.lookAt(this.cameraPosition, this.lookTarget));
    }

    private void applyInput() {
        if (Device.isLeftPressed()) {
            this.cameraPosition.x -= 5.0f;
        }
        if (Device.isRightPressed()) {
            this.cameraPosition.x += 5.0f;
        }
        if (Device.isUpPressed()) {
            this.cameraPosition.z -= 5.0f;
        }
        if (Device.isDownPressed()) {
            this.cameraPosition.z += 5.0f;
        }
    }

    public final Tuple3 getPosition() {
        // Returns the field itself, so a caller's changes alter the stored position that later
        // modes such as 6 start from.
        return this.cameraPosition;
    }

    public final Vector3 getTarget() {
        return this.lookTarget;
    }

    public final int getTransitionFrames() {
        return this.transitionFrames;
    }

    public final boolean isFollowing() {
        return this.isFollowing;
    }

    public final boolean isOverview() {
        return this.isOverview;
    }

    public final int getMode() {
        return this.currentMode;
    }

    public final void setGameState(GameState gameState) {
        this.gameState = gameState;
    }

    /**
     * Changes both arguments: aimDir becomes the followDistance step and ballPos becomes the
     * camera spot. Example: ball (0,0,0) aiming along +z gives a camera at (0,2,-2.8) looking
     * level at (0,2,0), before the 15-degree downward tilt.
     */
    private void followBall(Vector3 ballPos, Vector3 aimDir) {
        aimDir.normalize();
        aimDir.scale(followDistance);
        ballPos.subtract(aimDir);
        this.cameraPosition.copyFrom(ballPos);
        this.lookTarget.copyFrom(ballPos);
        this.lookTarget.add(aimDir);
        this.cameraPosition.y = heightOffset;
        this.lookTarget.y = heightOffset;
        Transform transform = TransformUtil.lookAt(this.cameraPosition, this.lookTarget);
        transform.postRotate(-tiltAngle, 1.0f, 0.0f, 0.0f);
        this.m3gCamera.setTransform(transform);
        this.transitionFrames = 10;
        this.isFollowing = true;
        this.isOverview = true;
    }

    private void greenView(Vector3 holePos, Vector3 ballPos, Vector3 toHole) {
        // Changes ballPos and toHole. The camera is trackDistance behind the ball at height
        // trackHeight. The target lies past the hole by toHole scaled twice (1.5 × 1.5 = 2.25
        // units) and 2 units lower than the hole.
        toHole.normalize();
        toHole.scale(trackDistance);
        ballPos.subtract(toHole);
        cameraPosition.copyFrom(ballPos);
        lookTarget.copyFrom(holePos);
        cameraPosition.y = trackHeight;
        Vector3 step = new Vector3(toHole);
        step.scale(trackDistance);
        lookTarget.add(step);
        lookTarget.y -= trackHeight * 2.0f;
        this.m3gCamera.setTransform(TransformUtil.lookAt(this.cameraPosition, this.lookTarget));
        this.isFollowing = true;
        this.isOverview = false;
        System.out.println("green track view");
    }

    /**
     * The camera sits above from at the given height with a -90 pitch, so it looks down. The yaw
     * is the negated MathUtil.angleBetween result from -z to the from-minus-to direction, which
     * turns the view to that line.
     */
    private void followAt(Vector3 from, Vector3 to, float height) {
        cameraPosition.copyFrom(from);
        lookTarget.copyFrom(from);
        cameraPosition.y = height;
        Vector3 forward = new Vector3(0.0f, 0.0f, -1.0f);
        Vector3 direction = new Vector3();
        direction.setDifference(from, to);
        final float angle = MathUtil.angleBetween(forward, direction);
        cameraRotation.x = -90.0f;
        cameraRotation.y = -angle;
        applyTransform();
        isFollowing = true;
        isOverview = false;
    }

    /**
     * The mode that was active before the last switch to a different mode.
     */
    public final int getPreviousMode() {
        return previousMode;
    }
}
