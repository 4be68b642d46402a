/*
 * Defines the register block: a small model-rendered box that faces its placer and carries a block
 * entity. When a player places it, the server records that player as the owner. When a player
 * right-clicks it, the server asks the block entity to open the checkout screen, and the client
 * only reports success.
 */
package com.fenvilix.transport;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public class PosRegisterBlock extends class_2237 {
    public static final class_2753 FACING = class_2383.field_11177;
    /**
     * Bounds are in sixteenths of a block, so the register is a 12 by 12 footprint, 12 high,
     * centred on the block.
     */
    protected static final class_265 SHAPE = class_2248.method_9541(2, 0, 2, 14, 12, 14);

    /**
     * FACING must be added to the state builder, in the method below, before this default state
     * can set it to north.
     */
    public PosRegisterBlock(class_4970.class_2251 properties) { super(properties); method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043)); }
    @Nullable @Override public class_2586 method_10123(class_2338 pos, class_2680 state) { return new PosRegisterBlockEntity(pos, state); }
    /**
     * The block-entity base class renders nothing by default, so the model render type is needed
     * for the block to appear.
     */
    @Override public class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }
    @Override public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) { return SHAPE; }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        // The owner is set only on the server, only for player placers, and only if the register
        // block entity already exists at the position.
        if (!level.field_9236 && placer instanceof class_1657 player && level.method_8321(pos) instanceof PosRegisterBlockEntity terminal) {
            terminal.setOwnerUuid(player.method_5667());
        }
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // The client returns success without acting; the server opens the screen and returns
        // consume.
        if (level.field_9236) return class_1269.field_5812;
        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof PosRegisterBlockEntity posEntity && player instanceof class_3222 serverPlayer) {
            posEntity.openCheckoutInterface(serverPlayer);
        }
        return class_1269.field_21466;
    }

    /**
     * Uses the opposite of the placer's horizontal facing, so the front of the register points
     * back at the player who placed it.
     */
    @Override public class_2680 method_9605(class_1750 context) { return method_9564().method_11657(FACING, context.method_8042().method_10153()); }
    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(FACING); }
}
