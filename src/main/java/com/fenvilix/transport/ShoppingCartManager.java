/*
 * Server-side helpers for shopping carts kept in CartReservationData, one PlayerCartData per
 * player UUID. Cart items are reserved stock taken from shop shelves. Release paths put that stock
 * back through the shelf's restoreReservedStock, remove the items, mark the saved data dirty so it
 * is persisted, and push the new cart contents to online players. Results of cart and payment
 * actions go to the client as small packets.
 */
package com.fenvilix.transport;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class ShoppingCartManager {

    private ShoppingCartManager() {}

    /**
     * The cart is created on first access, so this never returns a missing cart for a player.
     */
    public static PlayerCartData getCart(class_3222 player) {
        return CartReservationData.get(player.field_13995)
                .getOrCreate(player.method_5667());
    }

    public static void markDirty(MinecraftServer server) {
        CartReservationData.get(server).method_80();
    }

    /**
     * The packet layout is expiry time, item count, then for each item: dimension, shelf position,
     * slot, stack, quantity, unit price, owner UUID and display name. The client reader has to
     * follow this same order.
     */
    public static void sync(class_3222 player) {
        PlayerCartData cart = getCart(player);
        class_2540 buf = PacketByteBufs.create();
        buf.writeLong(cart.getExpiresAtMillis());
        buf.method_10804(cart.getItems().size());
        for (PlayerCartData.CartItem item : cart.getItems()) {
            buf.method_10812(item.dimensionId);
            buf.method_10807(item.shelfPos);
            buf.method_10804(item.slotIndex);
            buf.method_10793(item.itemStack);
            buf.method_10804(item.quantity);
            buf.method_10804(item.unitPrice);
            buf.method_10797(item.ownerUuid);
            buf.method_10788(item.displayName, ShopListingText.NAME_LIMIT);
        }
        ServerPlayNetworking.send(player, CartPackets.SYNC_CART, buf);
    }

    public static void syncIfOnline(MinecraftServer server, UUID playerId) {
        class_3222 player = server.method_3760().method_14602(playerId);
        // Offline players are skipped, and nothing else is sent here for them.
        if (player != null) sync(player);
    }

    public static void sendActionResult(class_3222 player, boolean success, String message) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(success);
        // The message is written with a 160-character limit, and the same layout is used on the
        // payment channel.
        buf.method_10788(message, 160);
        ServerPlayNetworking.send(player, CartPackets.ACTION_RESULT, buf);
    }

    public static void sendPaymentResult(class_3222 player, boolean success, String message) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(success);
        buf.method_10788(message, 160);
        ServerPlayNetworking.send(player, PosPackets.PAYMENT_RESULT, buf);
    }

    public static boolean returnItemToShelf(MinecraftServer server, PlayerCartData.CartItem item) {
        class_5321<class_1937> dimKey = class_5321.method_29179(class_7924.field_41223, item.dimensionId);
        class_3218 level = server.method_3847(dimKey);
        // Without a loaded world for the item's dimension, no stock is restored and false is
        // returned.
        if (level == null) return false;

        // The chunk is fetched first so the block entity lookup below finds the shelf.
        level.method_8500(item.shelfPos);
        class_2586 be = level.method_8321(item.shelfPos);
        // Stock is returned only if the shelf at that spot still has the owner recorded on the
        // item, and a shelf with another owner gets nothing.
        if (be instanceof ShopChestBlockEntity shelf && item.ownerUuid.equals(shelf.getOwnerUuid())) {
            shelf.restoreReservedStock(item.slotIndex, item.itemStack, item.quantity);
            return true;
        }
        return false;
    }

    public static void releaseShelfReservations(class_3218 level, ShopChestBlockEntity shelf) {
        CartReservationData data = CartReservationData.get(level.method_8503());
        for (Map.Entry<UUID, PlayerCartData> entry : data.carts().entrySet()) {
            boolean changed = false;
            Iterator<PlayerCartData.CartItem> iterator = entry.getValue().getItems().iterator();
            while (iterator.hasNext()) {
                var item = iterator.next();
                // Only items in this world's dimension and at this shelf's position are returned,
                // while other items in the cart stay.
                if (!item.dimensionId.equals(level.method_27983().method_29177()) || !item.shelfPos.equals(shelf.method_11016())) continue;
                shelf.restoreReservedStock(item.slotIndex, item.itemStack, item.quantity);
                iterator.remove();
                changed = true;
            }
            if (changed) {
                // A cart emptied this way is also cleared, and each changed cart is saved and
                // synced once rather than once per item.
                if (entry.getValue().getItems().isEmpty()) entry.getValue().clear();
                data.method_80();
                syncIfOnline(level.method_8503(), entry.getKey());
            }
        }
    }

    public static void releaseCart(class_3222 player) {
        PlayerCartData cart = getCart(player);
        var iterator = cart.getItems().iterator();
        while (iterator.hasNext()) {
            // Items are returned in order, and the loop stops at the first one that cannot go
            // back. Example: with items A, B and C where B's shelf is gone, A is returned while B
            // and C stay in the cart.
            if (!returnItemToShelf(player.field_13995, iterator.next())) break;
            iterator.remove();
        }
        // The data is marked dirty and the cart synced even when nothing could be returned.
        markDirty(player.field_13995);
        if (cart.getItems().isEmpty()) cart.clear();
        sync(player);
    }

    public static void releaseExpiredCarts(MinecraftServer server) {
        long now = System.currentTimeMillis();
        var data = CartReservationData.get(server);
        for (var entry : data.carts().entrySet()) {
            PlayerCartData cart = entry.getValue();
            if (!cart.isExpired(now)) continue;
            int before = cart.getItems().size();
            var iterator = cart.getItems().iterator();
            while (iterator.hasNext() && returnItemToShelf(server, iterator.next())) iterator.remove();
            if (cart.getItems().isEmpty()) cart.clear();
            // Saving and syncing happen only if at least one item left the cart.
            if (cart.getItems().size() != before) {
                data.method_80();
                syncIfOnline(server, entry.getKey());
            }
        }
    }

    public static void clearCart(class_3222 player) {
        PlayerCartData cart = getCart(player);
        // Unlike the release paths, this drops every item without calling restoreReservedStock, so
        // no stock goes back to any shelf here.
        cart.clear();
        markDirty(player.field_13995);
        sync(player);
    }
}
