/*
 * Gate block whose exit check goes through GateLogic.processExit; it reuses the entrance gate's
 * chat prefix so messages from both gates look alike.
 */
package com.fenvilix.transport;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import net.minecraft.class_5250;

/** Exit gate that validates exit through GateLogic. */
public class ExitGateBlock extends AnimatedGateBlock {
    public ExitGateBlock(class_4970.class_2251 properties) { super(properties); }

    @Override
    protected boolean validate(class_3218 level, class_2338 pos, class_1657 player,
            class_1799 stack) {
        // The result from processExit is returned without change.
        return GateLogic.processExit(level, pos, player, stack);
    }

    /** Same chat prefix as the entrance gate. */
    public static class_5250 systemPrefix() {
        return EntranceGateBlock.systemPrefix();
    }
}
