/*
 * Defines the ticket machine block, which carries a horizontal facing and is turned toward the
 * player when placed. It creates a TicketsMachineBlockEntity and, when used on the server side,
 * opens that entity's screen.
 */
package com.fenvilix.transport;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public class TicketsMachineBlock extends class_2237 {

    public static final class_2753 FACING = class_2383.field_11177;

    public TicketsMachineBlock(class_4970.class_2251 properties) {
        super(properties);
        // Setting FACING here relies on method_9515 having registered it, since the state builder
        // runs it before this constructor body.
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new TicketsMachineBlockEntity(pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458; // モデルによるレンダリング
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        if (level.field_9236) {
            return class_1269.field_5812; // クライアント側では何もしない
        }

        class_2586 blockEntity = level.method_8321(pos);
        // A screen opens only when the user is a server player and the block entity is a ticket
        // machine; in every other case the same result is still returned.
        if (player instanceof class_3222 serverPlayer) {
            if (blockEntity instanceof TicketsMachineBlockEntity factory) {
                serverPlayer.method_17355(factory); // メインGUI開始
            }
        }
        return class_1269.field_21466;
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 context) {
        // Stores the reverse of the direction the placement context reports, so the front points
        // back at the placer.
        return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }
}
