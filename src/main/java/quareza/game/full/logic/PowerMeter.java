/*
 * Draws a two-press swing meter and turns the presses into a power value and a timing value. The
 * caller starts a swing with start() and then calls update once per frame. update moves through
 * the states 1 (idle), 2 (pointer sweeping), 3 (timing edge rising) and 4 (result frozen), draws
 * the meter for the current state and reports the phase into GameState. getPower reads the pointer
 * position left by the first press. getMeterResult reads the timing value fixed at the second
 * press or at the automatic stop, and isSwingDone reports when state 4 is reached.
 */
package quareza.game.full.logic;

import baselib.device.Device;
import baselib.device.TextRenderer;
import baselib.misc.StateMachine;
import baselib.vecmath.MathUtil;
import quareza.common.GameState;
import quareza.common.TextTable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class PowerMeter extends StateMachine {
    private Sprite         meterSprite;
    private Sprite         pointerSprite;
    /**
     * Pointer height as a fraction from 0 (bottom) to 1 (top). It changes only in state 2, so
     * after the first press it holds the chosen power.
     */
    private float          position = 0.0f;
    /**
     * Change of position per 40 ms frame unit; its sign flips at each end. It is assigned only in
     * resetState, so an idle frame or reset() has to run before the pointer can move.
     */
    private float          speed;
    private long           timer;
    /**
     * Together with timer this forms a 300 ms input guard: update clears it once more than 300 ms
     * have passed since timer, and each accepted press sets both again, so one held key cannot
     * count twice.
     */
    private boolean        locked = true;
    private int            lastY;
    private long           lastFrameTime;
    private long           startTime;
    /**
     * -1 means not stopped yet, so computeFillEdge keeps measuring against the current time.
     */
    private long           stopTime = -1;
    private float          timingResult;
    /**
     * Pixel length of the timing band below the pointer; computeMeterY sets it to 20.
     */
    private int            offset;
    /**
     * Pointer y recorded each frame in state 2 and kept afterwards as the reference point for the
     * timing edge.
     */
    private int            baseY;
    /**
     * Cached distance label, cleared by resetState so it is rebuilt for the next shot.
     */
    private String         distanceText = null;

    public PowerMeter() {
        meterSprite = Device.loadSprite("/gamegui/GUI_powermeter.png");
        meterSprite.setPosition(119, 42);
        pointerSprite = Device.loadSprite("/gamegui/GUI_powermeter_pointer.png");
        setState(1);
    }

    /**
     * The pointer step and the 300 ms guard are both measured from the previous call's
     * lastFrameTime. When putting or shortShot is set, the second press is skipped and the
     * distance label is drawn.
     */
    public final void update(GameState gameState, boolean putting, float displayValue, boolean shortShot, float distance) {
        float delta = this.frameDelta();
        int edgeY;
        switch (this.getState()) {
            // idle
            case 1: {
                // Idle frames rerun resetState every time, which keeps moving timer forward, so
                // the first press is accepted only 300 ms after the meter leaves idle.
                this.resetState();
                this.meterSprite.paint(Device.getGraphics());
                break;
            }
            // pointer moves up and down until the fire key is pressed
            case 2: {
                // With delta 1 per 40 ms and speed 0.02, a full sweep from 0 to 1 takes 50 units,
                // about two seconds.
                this.position += this.speed * delta;
                // Overshoot is clamped to the end and the direction is reversed, so position stays
                // in [0, 1].
                if (this.position > 1.0f) {
                    this.speed = -this.speed;
                    this.position = 1.0f;
                }
                if (this.position < 0.0f) {
                    this.position = 0.0f;
                    this.speed = -this.speed;
                }
                this.baseY = this.computeMeterY();
                this.drawMeterFill(this.baseY);
                // The meter image is painted after the fill so its frame covers the fill's edges,
                // and the pointer is painted last so it sits on top.
                this.meterSprite.paint(Device.getGraphics());
                this.drawPointer(this.baseY);
                // A press counts only after the guard has lapsed; it fixes position as the power
                // and starts the timing clock.
                if (this.locked || !Device.isFirePressed()) break;
                this.locked = true;
                this.timer = System.currentTimeMillis();
                this.startTime = System.currentTimeMillis();
                // Putts and short shots skip the timing press. stopTime equals startTime, so the
                // edge freezes at zero elapsed time, and computeCorrection is not run on this
                // path.
                if (putting || shortShot) {
                    this.setState(4);
                    gameState.setPhase(3);
                    this.stopTime = this.startTime;
                } else {
                    this.setState(3);
                    gameState.setPhase(2);
                }
                // The timing edge starts offset pixels below the pointer.
                this.lastY = this.baseY + this.offset;
                break;
            }
            // second marker runs down until stopped
            case 3: {
                // lastY comes from the previous frame's computeFillEdge, which clamps at 45, so
                // the automatic stop fires one frame after the edge reaches the top.
                if (this.lastY <= 45 || gameState.shouldStopMeter()) {
                    this.stopTime = System.currentTimeMillis();
                    this.lastY = 44;
                    this.computeCorrection();
                    this.setState(4);
                }
                // The guard started at the first press, so a second press within 300 ms of it is
                // ignored.
                if (!this.locked && Device.isFirePressed()) {
                    this.stopTime = System.currentTimeMillis();
                    this.computeCorrection();
                    this.setState(4);
                    this.locked = true;
                    this.timer = System.currentTimeMillis();
                }
                // position no longer changes here, so the pointer stays where the first press left
                // it.
                int meterY = this.computeMeterY();
                edgeY = this.computeFillEdge();
                this.drawMeterFill(meterY);
                this.drawRemainder(edgeY);
                this.meterSprite.paint(Device.getGraphics());
                this.drawPointer(meterY);
                this.drawPointerRight(edgeY);
                break;
            }
            // result is shown
            case 4: {
                int meterY = this.computeMeterY();
                edgeY = this.computeFillEdge();
                this.drawMeterFill(meterY);
                // Putts show only the gray fill; short shots still get the light band.
                if (!putting) {
                    this.drawRemainder(edgeY);
                }
                this.meterSprite.paint(Device.getGraphics());
                this.drawPointer(meterY);
                if (putting || shortShot) break;
                this.drawPointerRight(edgeY);
                break;
            }
        }
        if (putting || shortShot) {
            this.drawDistanceText((int)displayValue, distance);
        }
        // Recorded after drawing, so the next frameDelta covers the whole time between update
        // calls.
        this.lastFrameTime = System.currentTimeMillis();
        if (this.lastFrameTime > this.timer + 300L) {
            this.locked = false;
        }
    }

    /**
     * Resetting lastFrameTime keeps the first moving frame from receiving the large delta built up
     * while idle.
     */
    public final void start() {
        this.locked = true;
        this.lastFrameTime = System.currentTimeMillis();
        this.setState(2);
    }

    private float frameDelta() {
        long now = System.currentTimeMillis();
        float elapsed = (float)(now - this.lastFrameTime);
        // Scales elapsed milliseconds to 40 ms frame units; for example, 60 ms gives 1.5.
        return elapsed / 40.0f;
    }

    private int computeMeterY() {
        // Maps position 0..1 to y 115..50; for example, 0.5 gives 115 - round(32.5).
        int y = 115 - MathUtil.round(65.0f * this.position);
        this.offset = 20;
        return y;
    }

    private void drawPointer(int y) {
        this.pointerSprite.setTransform(Sprite.TRANS_NONE);
        this.pointerSprite.setPosition(119 - this.pointerSprite.getWidth() + 2, y);
        this.pointerSprite.paint(Device.getGraphics());
    }

    private static void drawMeterFill(int fromY) {
        Graphics graphics = Device.getGraphics();
        graphics.setColor(165, 165, 165);
        int y = fromY;
        // Fills rows from fromY down to 114 at x 120..124, and draws nothing when fromY is 115 or
        // more.
        while (y < 115) {
            graphics.drawLine(120, y, 124, y);
            ++y;
        }
    }

    private int computeFillEdge() {
        long endTime;
        if (this.stopTime != -1L) {
            endTime = this.stopTime;
        } else {
            endTime = System.currentTimeMillis();
        }
        float elapsed = (float)(endTime - this.startTime);
        float fraction = elapsed / 1500.0f;
        // The edge rises offset pixels over 1500 ms and keeps rising after that. Example with
        // baseY 80: 750 ms gives a shrink of 10 and an edge at 90; 1500 ms gives 80, level with
        // the pointer; 2000 ms gives 73.
        int shrink = MathUtil.round((float)this.offset * fraction);
        this.lastY = this.baseY + this.offset - shrink;
        // 45 is the top limit that state 3 tests to trigger the automatic stop.
        if (this.lastY < 45) {
            this.lastY = 45;
        }
        return this.lastY;
    }

    private void drawRemainder(int fromY) {
        Graphics graphics = Device.getGraphics();
        graphics.setColor(230, 230, 230);
        int y = fromY;
        while (y < this.baseY + this.offset) {
            // Rows at or below the meter image's bottom minus one are skipped, so the band never
            // shows beneath the meter.
            if (y < this.meterSprite.getY() + this.meterSprite.getHeight() - 1) {
                graphics.drawLine(120, y, 124, y);
            }
            ++y;
        }
    }

    private void drawPointerRight(int y) {
        // A mirrored pointer on the right side marks the timing edge. It is hidden below the same
        // limit that drawRemainder uses.
        this.pointerSprite.setTransform(Sprite.TRANS_MIRROR);
        this.pointerSprite.setPosition(119 + this.meterSprite.getWidth() - 2, y);
        if (y < this.meterSprite.getY() + this.meterSprite.getHeight() - 1) {
            this.pointerSprite.paint(Device.getGraphics());
        }
    }

    public final boolean isSwingDone() {
        if (this.getState() == 4) {
            return true;
        }
        return false;
    }

    public final void reset() {
        this.resetState();
        this.setState(1);
    }

    private void resetState() {
        this.distanceText = null;
        this.position = 0.0f;
        this.timer = System.currentTimeMillis();
        this.locked = true;
        this.stopTime = -1L;
        this.startTime = -1L;
        this.speed = 0.02f;
    }

    public final float getPower() {
        // Power never falls below 0.05, even if the press came with the pointer at the bottom.
        if (this.position > 0.05f) {
            return this.position;
        }
        return 0.05f;
    }

    public final float getMeterResult() {
        return this.timingResult;
    }

    // timing result in [-1, 1], derived from the time between the two presses
    private void computeCorrection() {
        // The result is 0 when the second press comes exactly 1500 ms after the first, which is
        // when the edge reaches the pointer. A gap of 1100 ms gives 1, 1900 ms gives -1, and
        // longer gaps stay at -1 after clamping.
        this.timingResult = (1500.0f - (this.stopTime - this.startTime)) / 400.0f;
        this.timingResult = MathUtil.clamp(this.timingResult, -1.0f, 1.0f);
    }

    private void drawDistanceText(int value, float distance) {
        // Built once per shot; later calls reuse the cached string even if value or distance
        // changes.
        if (this.distanceText == null) {
            int textId = 28;
            // When distance is under 10, the label switches to text 27 and the value is tripled.
            // For example, a display value of 2.7 is cut to 2 and shown as 6, and the result is
            // never below 1.
            if (distance < 10.0f) {
                textId = 27;
                value *= 3;
            }
            if (value < 1) {
                value = 1;
            }
            this.distanceText = TextTable.formatNumber(textId, value);
        }
        TextRenderer.drawStringRight(116, 42, this.distanceText);
    }
}
