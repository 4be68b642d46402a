/*
 * Block that faces horizontally, carries an ATM block entity and, when used on the server, opens
 * that entity's screen for the player.
 */
package com.fenvilix.transport;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/** Horizontally facing block with an ATM block entity whose screen opens on use. */
public class DirectionalMachineBlock extends class_2248 implements class_2343 {
    public static final class_2753 FACING = class_2383.field_11177;
    public DirectionalMachineBlock(class_4970.class_2251 properties) {
        super(properties);
        // Defaults to facing north.
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }
    @Override public class_2680 method_9605(class_1750 context) {
        // Faces opposite the player's facing at placement, so its front points back at them.
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
    }
    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(FACING); }
    @Override public class_2586 method_10123(class_2338 pos, class_2680 state) { return new AtmBlockEntity(pos, state); }
    @Override public class_1269 method_9534(class_2680 state, class_1937 level,
            class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        if (!level.field_9236) {
            class_2586 blockEntity = level.method_8321(pos);
            // Nothing opens unless the user is a server player and the entity at this position is
            // an ATM entity.
            if (player instanceof class_3222 serverPlayer && blockEntity instanceof AtmBlockEntity atm) {
                serverPlayer.method_17355(atm.opening());
            }
        }
        // Reports success on the client and a consumed result on the server, so both sides treat
        // the use as handled.
        return class_1269.method_29236(level.field_9236);
    }
}
