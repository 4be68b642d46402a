/*
 * Runs a gate's motion cycle on the server and stores what clients need to animate it. activate()
 * leaves IDLE, and serverTick() then steps through OPENING, OPEN, CLOSING or ERROR. Each change
 * goes through begin(), which records the start tick, length and endpoints and syncs them.
 * openness() derives the current opening from those values plus the world time.
 */
package com.fenvilix.transport;

import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;

/** Drives the gate motion state machine and syncs it to clients. */
public final class GateBlockEntity extends class_2586 {
    public static final int MOTION_TICKS = 8;
    public static final int HOLD_TICKS = 40;

    private long started;
    private int duration;
    private float from;
    private float to;
    private boolean sawOccupant;

    public GateBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.GATE_BLOCK_ENTITY, pos, state);
    }

    /** Opening ratio at the given partial tick, eased between the motion endpoints. */
    public float openness(float partial) {
        // Linear progress since the motion began, clamped to 0..1, where a zero duration counts as
        // done. Four ticks into an eight-tick motion gives 0.5.
        float progress = duration == 0 ? 1f : Math.max(0f, Math.min(1f,
            ((field_11863 == null ? started : field_11863.method_8510())
                - started + partial) / duration));
        // Smoothstep easing: 0.25 becomes 0.15625 and 0.5 stays 0.5.
        progress = progress * progress * (3f - 2f * progress);
        return from + (to - from) * progress;
    }

    /** Called by Entry/Exit gates. True opens the gate; false shows the error phase. Ignored unless idle. */
    public void activate(boolean ok) {
        // Only the server starts a cycle, and only from IDLE, so uses while the gate is moving are
        // dropped.
        if (field_11863 == null || field_11863.field_9236 || method_11010()
                .method_11654(AnimatedGateBlock.GATE_STATE)
                != AnimatedGateBlock.GateState.IDLE) return;
        sawOccupant = false;
        // A rejection keeps the gate shut, with target 0, for 30 ticks in ERROR.
        begin(ok ? AnimatedGateBlock.GateState.OPENING
            : AnimatedGateBlock.GateState.ERROR, ok ? 1f : 0f,
            ok ? MOTION_TICKS : 30);
    }

    private void begin(AnimatedGateBlock.GateState phase, float target, int ticks) {
        // Taken before started is reset, so a reversal continues from the present opening instead
        // of jumping.
        from = openness(0f);
        to = target;
        started = field_11863.method_8510();
        duration = ticks;
        field_11863.method_8652(field_11867, method_11010()
            .method_11657(AnimatedGateBlock.GATE_STATE, phase), 3);
        method_5431();
        // Pushes the new motion fields to clients after the state change and the dirty mark.
        field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
    }

    private boolean occupied() {
        // Counts non-spectator players in the gate cell widened by 0.04 sideways and 0.35 up and
        // down.
        return !field_11863.method_8390(class_1657.class,
            new class_238(field_11867).method_1009(0.04, 0.35, 0.04),
            player -> !player.method_7325()).isEmpty();
    }

    /** Server state machine: open, wait, close, then return to idle. */
    public void serverTick() {
        var state = method_11010().method_11654(AnimatedGateBlock.GATE_STATE);
        long elapsed = field_11863.method_8510() - started;
        switch (state) {
            case OPENING -> { if (elapsed >= duration)
                begin(AnimatedGateBlock.GateState.OPEN, 1f, 0); }
            case OPEN -> {
                boolean present = occupied();
                sawOccupant |= present;
                // Closes once empty after 40 ticks, or after only 10 if a player was seen, so a
                // gate someone walked through shuts sooner.
                if (!present && (elapsed >= HOLD_TICKS
                        || (sawOccupant && elapsed >= 10)))
                    begin(AnimatedGateBlock.GateState.CLOSING, 0f, MOTION_TICKS);
            }
            case CLOSING -> {
                // A player found while closing reopens the gate from its current opening and
                // counts as seen.
                if (occupied()) {
                    sawOccupant = true;
                    begin(AnimatedGateBlock.GateState.OPEN, 1f, MOTION_TICKS);
                } else if (elapsed >= duration)
                    begin(AnimatedGateBlock.GateState.IDLE, 0f, 0);
            }
            case ERROR -> { if (elapsed >= duration)
                begin(AnimatedGateBlock.GateState.IDLE, 0f, 0); }
            default -> { }
        }
    }

    @Override protected void method_11007(class_2487 tag) {
        super.method_11007(tag);
        tag.method_10544("MotionStart", started);
        tag.method_10569("MotionDuration", duration);
        tag.method_10548("MotionFrom", from);
        tag.method_10548("MotionTo", to);
        tag.method_10556("SawOccupant", sawOccupant);
    }

    @Override public void method_11014(class_2487 tag) {
        super.method_11014(tag);
        started = tag.method_10537("MotionStart");
        // Clamped so a bad tag cannot give a negative duration or an opening outside 0..1.
        duration = Math.max(0, tag.method_10550("MotionDuration"));
        from = Math.max(0f, Math.min(1f, tag.method_10583("MotionFrom")));
        to = Math.max(0f, Math.min(1f, tag.method_10583("MotionTo")));
        sawOccupant = tag.method_10577("SawOccupant");
    }

    /**
     * Clients receive the full saved tag with the chunk, motion fields included.
     */
    @Override public class_2487 method_16887() { return method_38244(); }
    public class_2622 getUpdatePacket() { return class_2622.method_38585(this); }
    @Override
    public class_2596 method_38235() {
        return getUpdatePacket();
    }
}
