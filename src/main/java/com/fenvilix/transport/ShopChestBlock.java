/*
 * Implements the shop shelf block. On placement it faces toward the placer and picks a display
 * variant (0 to 5) that no adjacent shelf uses. It creates a ShopChestBlockEntity to hold the
 * stock and prices, and it routes player use to that entity. On the server, a sneaking player
 * opens the owner menu if the shelf has no owner or the player may manage it; any other use opens
 * the customer menu. When the block is replaced by a different block, cart reservations on the
 * shelf are released, then its stock is scattered into the world and cleared.
 */
package com.fenvilix.transport;

import net.minecraft.class_1264;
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
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public class ShopChestBlock extends class_2237 {
    public static final class_2753 FACING = class_2383.field_11177;
    /**
     * The range 0 to 5 inclusive matches the six-entry used array in placement, so every variant
     * value is a valid index.
     */
    public static final class_2758 DISPLAY_VARIANT = class_2758.method_11867("display_variant", 0, 5);

    public ShopChestBlock(class_4970.class_2251 settings) {
        super(settings);
        // The default state is variant 0 facing north; placement replaces both values.
        method_9590(field_10647.method_11664().method_11657(DISPLAY_VARIANT, 0).method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(DISPLAY_VARIANT, FACING);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // The opposite of the placer's facing is used, so the front of the shelf turns toward the
        // player.
        class_2680 state = method_9564().method_11657(FACING, ctx.method_8042().method_10153());
        boolean[] used = new boolean[6];
        // Marks the variant of each neighbouring shelf in this direction set as taken; neighbours
        // that are other blocks are ignored.
        for (class_2350 direction : class_2350.class_2353.field_11062) {
            class_2680 adjacent = ctx.method_8045().method_8320(ctx.method_8037().method_10093(direction));
            if (adjacent.method_27852(this)) used[adjacent.method_11654(DISPLAY_VARIANT)] = true;
        }
        // The scan starts at a random variant and wraps around. Example: start 4 with variants 4
        // and 5 taken tries 4, then 5, then 0, and returns 0.
        int start = ctx.method_8045().field_9229.method_43048(6);
        for (int i = 0; i < 6; i++) {
            int variant = (start + i) % 6;
            if (!used[variant]) return state.method_11657(DISPLAY_VARIANT, variant);
        }
        // If all six variants are taken, the default variant 0 is kept.
        return state;
    }

    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        // Rotation and mirroring change only FACING; the display variant is kept.
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new ShopChestBlockEntity(pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // Overrides the base class's invisible render type so the block model is drawn.
        return class_2464.field_11458;
    }

    @Override
    public void method_9536(
            class_2680 state,
            class_1937 world,
            class_2338 pos,
            class_2680 newState,
            boolean moved
    ) {
        // A state change on the same block, such as a new facing, skips this branch, so stock is
        // not dropped on rotation.
        if (!state.method_27852(newState.method_26204())) {
            class_2586 entity = world.method_8321(pos);
            if (entity instanceof ShopChestBlockEntity shelf) {
                if (world instanceof class_3218 serverWorld) {
                    // Releasing reservations needs a server world and runs before the stock is
                    // scattered and cleared.
                    ShoppingCartManager.releaseShelfReservations(serverWorld, shelf);
                }
                class_1264.method_5451(world, pos, shelf);
                shelf.method_5448();
                // Tells comparators around the block that the contents have changed.
                world.method_8455(pos, this);
            }
            super.method_9536(state, world, pos, newState, moved);
        }
    }

    @Override
    public class_1269 method_9534(
            class_2680 state, class_1937 world, class_2338 pos,
            class_1657 player, class_1268 hand, class_3965 hit) {
        // The client reports success without acting; the server opens the menus.
        if (world.field_9236) return class_1269.field_5812;
        class_2586 entity = world.method_8321(pos);
        if (entity instanceof ShopChestBlockEntity shelf && player instanceof class_3222 serverPlayer) {
            if (player.method_5715()) {
                // An unowned shelf lets any sneaking player into the owner menu; openOwnerMenu
                // repeats the same check.
                if (shelf.getOwnerUuid() == null || ShopProtection.canManage(player, shelf)) {
                    shelf.openOwnerMenu(serverPlayer);
                } else {
                    // deny shows this message on the player's action bar.
                    ShopProtection.deny(player, "このショップを管理する権限がありません");
                }
            } else {
                shelf.openCustomerMenu(serverPlayer);
            }
        }
        // The use is consumed even when the entity or player did not match.
        return class_1269.field_21466;
    }
}
