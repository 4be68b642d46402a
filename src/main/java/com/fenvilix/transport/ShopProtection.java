/*
 * Decides who may manage or break shop shelves and POS registers, returns a shelf's stock to a
 * player, and shows refusals. Creative players pass both checks. Otherwise, managing needs the
 * player's UUID to equal the shelf owner, while breaking is also allowed when there is no owner or
 * the entity is of another kind.
 */
package com.fenvilix.transport;

import java.util.UUID;

import net.minecraft.class_1264;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;

public final class ShopProtection {
    public static boolean canManage(class_1657 player, ShopChestBlockEntity shelf) {
        // For an unowned shelf the equals test is false, so only creative players pass;
        // ShopChestBlock handles the unowned case itself.
        return player.method_7337() || player.method_5667().equals(shelf.getOwnerUuid());
    }

    public static boolean canBreak(class_1657 player, class_2586 entity) {
        UUID owner = entity instanceof ShopChestBlockEntity shop
                ? shop.getOwnerUuid()
                : entity instanceof PosRegisterBlockEntity register ? register.getOwnerUuid() : null;
        // Entities other than shelves and registers give a null owner and may always be broken.
        return player.method_7337() || owner == null || owner.equals(player.method_5667());
    }

    /** Moves a shop's remaining stock into the player's inventory, dropping what does not fit. */
    public static void reclaim(class_1657 player, ShopChestBlockEntity shelf) {
        // Does nothing off the server.
        if (!(shelf.method_10997() instanceof class_3218 world)) return;
        ShoppingCartManager.releaseShelfReservations(world, shelf);
        for (int slot = 0; slot < 4; slot++) {
            // Takes the whole slot out of the shelf, leaving it empty.
            class_1799 stock = shelf.method_5441(slot);
            while (!stock.method_7960()) {
                class_1799 part = stock.method_7971(stock.method_7914());
                boolean wasCreative = player.method_31549().field_7477;
                // Creative mode is turned off during the insert so that what does not fit stays in
                // part and is dropped below; finally restores the flag even if the insert throws.
                player.method_31549().field_7477 = false;
                try {
                    player.method_31548().method_7394(part);
                } finally {
                    player.method_31549().field_7477 = wasCreative;
                }
                // Any leftover is dropped at the centre of the shelf block.
                if (!part.method_7960()) class_1264.method_5449(world,
                        shelf.method_11016().method_10263() + 0.5D, shelf.method_11016().method_10264() + 0.5D,
                        shelf.method_11016().method_10260() + 0.5D, part);
            }
        }
        shelf.syncStock();
    }

    public static void deny(class_1657 player, String message) {
        // true shows the message on the action bar rather than in chat.
        player.method_7353(class_2561.method_43470(message), true);
    }

}
