/*
 * Gate block whose entry check goes through GateLogic.processEntry, and which also builds the
 * styled chat prefix that the exit gate shares.
 */
package com.fenvilix.transport;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import net.minecraft.class_5250;

/** Entrance gate that validates entry through GateLogic. */
public class EntranceGateBlock extends AnimatedGateBlock {
    public EntranceGateBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected boolean validate(class_3218 level, class_2338 pos, class_1657 player,
            class_1799 stack) {
        return GateLogic.processEntry(level, pos, player, stack);
    }

    /** Styled prefix used by gate chat messages. */
    public static class_5250 systemPrefix() {
        // Builds three dots in separate colours followed by a grey bracketed label. Each appended
        // part sets its own colour, which overrides the colour of the first dot it hangs from.
        return class_2561.method_43470("●")
            .method_27694(style -> style.method_36139(0x2ECC71))
            .method_10852(class_2561.method_43470("●")
                .method_27694(style -> style.method_36139(0xF1C40F)))
            .method_10852(class_2561.method_43470("●")
                .method_27694(style -> style.method_36139(0xE74C3C)))
            .method_10852(class_2561.method_43470(" [JR東日本] ")
                .method_27694(style -> style.method_36139(0x7F8C8D)));
    }
}
