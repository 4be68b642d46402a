/*
 * Handles shop-shelf requests on the server: register decodes each RetailRequest on the network
 * thread and runs its dispatch on the server thread. handle applies the request to the shop chest
 * at the menu's position. BIND claims an unowned shelf, and the other actions need slot 0–3. Text,
 * price, restock and take are allowed only to an owner in owner mode whom ShopProtection.canManage
 * approves. ADD reserves shelf stock into the player's cart for anyone once the shelf has an
 * owner. Outcomes go back through ShoppingCartManager.sendActionResult.
 */
package com.fenvilix.transport;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class ShelfPacketHandler {
    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(RetailRequest.ID, (server, player, handler, buf, sender) -> {
            RetailRequest request = RetailRequest.read(buf);
            // The packet is read right away, while the buffer is valid, and world access is
            // deferred to the server thread.
            server.execute(() -> request.dispatch(player));
        });
    }

    public static void handle(class_3222 player, ShopShelfScreenHandler menu, RetailRequest request) {
        // If the block at the menu position is not a shop chest, the request is dropped without a
        // reply.
        if (!(player.method_51469().method_8321(menu.getBlockPos()) instanceof ShopChestBlockEntity shelf)) return;
        int slot = request.slot(); int amount = request.amount();
        if (request.action() == RetailRequest.Action.BIND) {
            // Binding works only in owner mode on an unowned shelf; it also makes sure the new
            // owner has a bank account.
            if (menu.isOwnerMode() && shelf.getOwnerUuid() == null) {
                shelf.setOwnerUuid(player.method_5667());
                BankServerData.get(player.field_13995.method_30002()).getOrCreateAccount(player.method_5667());
                result(player, true, "ショップを登録しました");
            }
            return;
        }
        // Four item slots per shelf; any other index is ignored silently.
        if (slot < 0 || slot >= 4) return;
        boolean owner = shelf.getOwnerUuid() != null && menu.isOwnerMode() && ShopProtection.canManage(player, shelf);
        switch (request.action()) {
            case LISTING_TEXT -> {
                // Text can only be set on a slot that already has a listing.
                if (!owner || shelf.getListing(slot).method_7960()) return;
                if (request.displayName().length() > ShopListingText.NAME_LIMIT || request.description().length() > ShopListingText.DESCRIPTION_LIMIT) { result(player, false, "商品名は32文字、説明は160文字までです"); return; }
                shelf.setListingText(slot, request.displayName(), request.description());
                result(player, true, "商品名と説明を保存しました");
            }
            // A price of 0 is accepted here, but ADD treats a price of 0 or less as sold out.
            case PRICE -> { if (owner) { if (amount < 0 || amount > 2_000_000) { result(player, false, "価格は0〜2,000,000円で指定してください"); return; } shelf.setSlotPrice(slot, amount); result(player, true, "価格を保存しました"); } }
            case ADD -> {
                // Needs an owned shelf and 1–64 items; owner mode is not required, so customers
                // use this path.
                if (shelf.getOwnerUuid() == null || amount < 1 || amount > 64) return;
                class_1799 stock = shelf.method_5438(slot); int price = shelf.getSlotPrice(slot);
                if (stock.method_7960() || price <= 0) { result(player, false, "この商品は売り切れです"); return; }
                if (stock.method_7947() < amount) { result(player, false, "在庫が不足しています"); return; }
                PlayerCartData cart = ShoppingCartManager.getCart(player);
                if (cart.isExpired(System.currentTimeMillis())) ShoppingCartManager.releaseCart(player);
                // A cart holding 64 entries must be checked out before more items can be added.
                if (cart.getItems().size() >= 64) { result(player, false, "先にPOSでお会計してください"); return; }
                // The items leave the shelf now and are held in the cart with the price and owner.
                class_1799 reserved = shelf.method_5434(slot, amount);
                cart.addReservedItem(player.method_51469().method_27983().method_29177(), menu.getBlockPos(), slot, reserved, amount, price, shelf.getOwnerUuid(), shelf.getCustomName(slot));
                cart.startReservation(System.currentTimeMillis()); ShoppingCartManager.markDirty(player.field_13995); ShoppingCartManager.sync(player);
                result(player, true, "カートに追加しました。5分間お取り置きします");
            }
            case REQUEST_STOCK -> {
                // requestRestock decides whether to send the request, including its five-minute
                // limit.
                boolean sent = shelf.requestRestock(player, slot, System.currentTimeMillis());
                result(player, sent, sent ? "入荷リクエストを送信しました" : "送信済み、または在庫が回復しています（5分に1回）");
            }
            case RESTOCK -> {
                // At most 2304 items move per request.
                if (!owner || amount <= 0 || amount > 2304) return;
                class_1799 listing = shelf.getListing(slot); class_1799 current = shelf.method_5438(slot); int added = 0;
                // A negative source means: pull matching items from the whole inventory
                for (int i = 0; i < player.method_31548().method_5439() && added < amount; i++) {
                    // A source of 0 or more restricts the scan to that one inventory slot.
                    if (request.source() >= 0 && i != request.source()) continue;
                    class_1799 stack = player.method_31548().method_5438(i); if (stack.method_7960()) continue;
                    // Items must stack with what the shelf slot already holds.
                    if (!current.method_7960() && !class_1799.method_31577(current, stack)) continue;
                    if (request.source() < 0 && (listing.method_7960() || !class_1799.method_31577(listing, stack))) continue;
                    // Example: shelf holds 4000, amount 200, stack of 64, so count = min(min(200,
                    // 64), 96) = 64; once the shelf reaches 4096, count is 0 and the loop stops.
                    int count = Math.min(Math.min(amount - added, stack.method_7947()), 4096 - current.method_7947()); if (count <= 0) break;
                    // An empty shelf slot starts from a copy of the stack with count 0.
                    if (current.method_7960()) { current = stack.method_7972(); current.method_7939(0); }
                    current.method_7933(count); stack.method_7934(count); added += count;
                }
                if (added > 0) { shelf.method_5447(slot, current); syncInventory(player); result(player, true, added + " 個をインベントリから補充しました"); }
                else result(player, false, "補充できる商品がありません");
            }
            case TAKE -> {
                if (!owner || amount <= 0) return; class_1799 stock = shelf.method_5438(slot); int take = Math.min(amount, stock.method_7947()); if (take <= 0) return;
                // Nothing is taken unless the whole amount fits into the main inventory.
                if (capacity(player, stock) < take) { result(player, false, "インベントリに空きがありません"); return; }
                class_1799 returned = shelf.method_5434(slot, take);
                while (!returned.method_7960()) BankSession.give(player, returned.method_7971(returned.method_7914()));
                syncInventory(player); result(player, true, take + " 個を取り出しました");
            }
        }
    }

    // Free room for the item across the 36 main inventory slots
    private static int capacity(class_3222 player, class_1799 item) {
        // Example: an empty slot adds a full stack of room, and a matching stack of 60 out of 64
        // adds 4.
        int free = 0; for (int i = 0; i < 36; i++) { class_1799 existing = player.method_31548().method_5438(i); if (existing.method_7960()) free += item.method_7914(); else if (class_1799.method_31577(existing, item)) free += Math.max(0, existing.method_7914() - existing.method_7947()); } return free;
    }
    /**
     * Marks the inventory changed and resyncs both the player's own menu and the open menu.
     */
    private static void syncInventory(class_3222 player) { player.method_31548().method_5431(); player.field_7498.method_7623(); player.field_7512.method_7623(); }
    private static void result(class_3222 player, boolean ok, String message) { ShoppingCartManager.sendActionResult(player, ok, message); }
}
