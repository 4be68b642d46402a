/*
 * Bed block whose state also records, per side, whether the neighbouring block is a matching half
 * of the same bed block, so side-by-side beds join. connected() sets both flags through matches()
 * when the bed is placed and on every neighbour change. The outline drops its side overhang where
 * a flag is set, and is built for a north facing before being rotated to the real one. The bed
 * draws from its block model with no block entity, and it amplifies upward bounce after a landing.
 */
package com.fenvilix.transport;

import net.minecraft.class_1297;
import net.minecraft.class_1750;
import net.minecraft.class_1767;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_2244;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2742;
import net.minecraft.class_2746;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * Bed that joins visually and in its outline with neighbouring beds of the
 * same block, facing and part on its left and right.
 */
public final class CozyBedBlock extends class_2244 {
    public static final class_2746 JOIN_LEFT = class_2746.method_11825("join_left");
    public static final class_2746 JOIN_RIGHT = class_2746.method_11825("join_right");
    public static final double SLEEP_HEIGHT_OFFSET = 0.375D;

    public CozyBedBlock(class_4970.class_2251 properties) {
        this(class_1767.field_7942, properties);
    }

    public CozyBedBlock(class_1767 color, class_4970.class_2251 properties) {
        super(color, properties);
        // Both join flags start false; placement and neighbour updates set them.
        method_9590(method_9564().method_11657(JOIN_LEFT, false)
            .method_11657(JOIN_RIGHT, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        super.method_9515(builder);
        builder.method_11667(JOIN_LEFT, JOIN_RIGHT);
    }

    /**
     * A head half only joins a head half and a foot only a foot, and the facing must match too.
     */
    private boolean matches(class_2680 state, class_2680 other) {
        return other.method_27852(this)
            && other.method_11654(field_11177) == state.method_11654(field_11177)
            && other.method_11654(field_9967) == state.method_11654(field_9967);
    }

    private class_2680 connected(class_2680 state, class_1922 level, class_2338 pos) {
        class_2350 facing = state.method_11654(field_11177);
        // JOIN_LEFT tests one step counter-clockwise from the facing and JOIN_RIGHT one step
        // clockwise; for a north-facing bed these are west and east.
        return state
            .method_11657(JOIN_LEFT, matches(state, level.method_8320(pos.method_10093(facing.method_10160()))))
            .method_11657(JOIN_RIGHT, matches(state, level.method_8320(pos.method_10093(facing.method_10170()))));
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2680 state = super.method_9605(context);
        // Null from the parent means the bed cannot be placed here, and it is passed through
        // unchanged.
        return state == null ? null
            : connected(state, context.method_8045(), context.method_8037());
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction,
            class_2680 neighbor, class_1936 level, class_2338 pos, class_2338 neighborPos) {
        class_2680 updated = super.method_9559(state, direction, neighbor, level,
            pos, neighborPos);
        // The parent may replace this half with another block when its partner goes, so the flags
        // are recomputed only while the result is still this bed.
        return updated.method_27852(this) ? connected(updated, level, pos)
            : updated;
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // Drawn from the block model, which is why no block entity is created below.
        return class_2464.field_11458;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return null;
    }

    @Override
    public void method_9502(class_1922 level, class_1297 entity) {
        super.method_9502(level, entity);
        if (!entity.method_21750()) {
            class_243 motion = entity.method_18798();
            // Only upward motion is boosted, by 12 percent: an upward speed of 0.5 becomes 0.56.
            // Entities exempt from landing effects are skipped.
            if (motion.field_1351 > 0.0D)
                entity.method_18800(motion.field_1352, motion.field_1351 * 1.12D,
                    motion.field_1350);
        }
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level,
            class_2338 pos, class_3726 context) {
        boolean head = state.method_11654(field_9967) == class_2742.field_12560;
        // An unjoined side overhangs the block by 2 of 16 pixels; a joined side stops at the block
        // edge so neighbouring outlines meet.
        double left = state.method_11654(JOIN_LEFT) ? 0.0 : -2.0;
        double right = state.method_11654(JOIN_RIGHT) ? 16.0 : 18.0;
        class_265 north = method_9541(left, 0.0, head ? .1 : 0, right, 15,
            head ? 16 : 15.8);
        // Head halves add a 23.6 px board along the north edge, and foot halves a 20.35 px board
        // near the south edge.
        if (head) {
            north = class_259.method_1084(north, method_9541(left, 0, .1, right, 23.6,
                3.08));
        } else {
            north = class_259.method_1084(north, method_9541(left, 0, 14.55, right,
                20.35, 15.8));
        }
        int turns = switch (state.method_11654(field_11177)) {
            case field_11034 -> 1;
            case field_11035 -> 2;
            case field_11039 -> 3;
            default -> 0;
        };
        class_265 result = north;
        for (int i = 0; i < turns; i++) {
            class_265[] next = {class_259.method_1073()};
            // Each quarter turn maps every box by x' = 1 - z and z' = x, so a strip at z 0..0.2
            // moves to x 0.8..1, the east edge. The one-element array lets the lambda build up the
            // union.
            result.method_1089((minX, minY, minZ, maxX, maxY, maxZ) -> next[0] =
                class_259.method_1084(next[0], class_259.method_1081(
                    1.0 - maxZ, minY, minX, 1.0 - minZ, maxY, maxX)));
            result = next[0];
        }
        return result;
    }
}
