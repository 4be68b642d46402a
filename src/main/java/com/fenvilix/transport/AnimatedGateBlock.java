/*
 * A facing gate block whose GATE_STATE property controls how it reacts to clicks and whether it
 * has collision. The timed work happens in a GateBlockEntity that ticks on the server. A
 * server-side click while IDLE asks the subclass's validate about the player and the held stack,
 * and passes the result to the entity's activate. Clicks in any other state are consumed without
 * effect. Replacing the block with a different block deletes its saved gate configuration.
 */
package com.fenvilix.transport;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3542;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

public abstract class AnimatedGateBlock extends class_2383 implements class_2343 {
    /**
     * Each constant's method_15434 name is the serialized value of this property.
     */
    public static final class_2754<GateState> GATE_STATE = class_2754.method_11850("gate_state", GateState.class);

    protected AnimatedGateBlock(class_4970.class_2251 settings) {
        super(settings);
        // New gates start facing field_11043 and in the IDLE state.
        this.method_9590(this.field_10647.method_11664().method_11657(field_11177, class_2350.field_11043).method_11657(GATE_STATE, GateState.IDLE));
    }

    /**
     * Subclasses decide on the server whether this player, holding this stack, may pass. The
     * result only selects what activate does and never blocks the call.
     */
    protected abstract boolean validate(class_3218 level, class_2338 pos, class_1657 player, class_1799 stack);

    public class_1269 method_9534(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Sneaking with a GateSettingsToolItem returns field_5811 so the tool's own use handles
        // the click instead of the gate.
        if (player.method_5715() && player.method_5998(hand).method_7909() instanceof GateSettingsToolItem) {
            return class_1269.field_5811;
        } else if (level.field_9236) {
            return class_1269.field_5812;
        } else {
            GateState gateState = state.method_11654(GATE_STATE);
            // While a cycle is running, further clicks are swallowed, so activate is never
            // reentered mid-animation.
            if (gateState != GateState.IDLE) {
                return class_1269.field_21466;
            } else {
                if (level instanceof class_3218 serverLevel) {
                    class_2586 entity = level.method_8321(pos);
                    if (entity instanceof GateBlockEntity gate) {
                        gate.activate(this.validate(serverLevel, pos, player, player.method_5998(hand)));
                    }
                }
                return class_1269.field_21466;
            }
        }
    }

    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new GateBlockEntity(pos, state);
    }

    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // Only the server ticker is installed, and only for GATE_BLOCK_ENTITY; the client gets
        // null.
        return !level.field_9236 && type == ModBlockEntities.GATE_BLOCK_ENTITY ? (world, pos, blockState, be) -> ((GateBlockEntity)be).serverTick() : null;
    }

    public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        GateState gateState = state.method_11654(GATE_STATE);
        // The box runs from 0,0,0 to 16,24,16, half again as tall as it is wide. It applies in
        // IDLE, OPENING and ERROR; OPEN and CLOSING get the empty shape so entities can walk
        // through.
        return gateState != GateState.OPEN && gateState != GateState.CLOSING ? class_2248.method_9541(0.0, 0.0, 0.0, 16.0, 24.0, 16.0) : class_259.method_1073();
    }

    public class_2680 method_9605(class_1750 context) {
        return this.method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177, GATE_STATE);
    }

    @Override
    public void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean moved) {
        // Changes of GATE_STATE at the same position keep the config; only a different block in
        // newState removes it.
        if (!state.method_27852(newState.method_26204()) && level instanceof class_3218 serverLevel) {
            GateConfigSavedData.get(serverLevel).remove(serverLevel, pos);
        }
        super.method_9536(state, level, pos, newState, moved);
    }

    public static enum GateState implements class_3542 {
        IDLE("idle"),
        OPENING("opening"),
        OPEN("open"),
        CLOSING("closing"),
        ERROR("error");

        private final String name;

        private GateState(String name) {
            this.name = name;
        }

        public String method_15434() {
            return this.name;
        }
    }
}
