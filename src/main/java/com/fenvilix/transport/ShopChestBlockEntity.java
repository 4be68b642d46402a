/*
 * Holds a shop shelf's four stock slots, with a price, custom name and description for each slot,
 * plus the owner, restock requests and setup-wizard fields, and exposes the stock as a four-slot
 * inventory. Most stock and text changes mark the entity dirty and, on the server, send a block
 * update; clients receive the full save tag through the update packet and initial chunk data. A
 * separate listings list remembers a one-item copy of each slot's item, so a sold-out slot still
 * shows what it sold. Menus are opened with a random token and the price array, and
 * performTransaction sells from the first stocked, priced slot and credits the owner's bank
 * account.
 */
package com.fenvilix.transport;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1262;
import net.minecraft.class_1263;
import net.minecraft.class_1264;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

public class ShopChestBlockEntity extends class_2586 implements class_1263 {
    private UUID ownerUuid = null;
    private final class_2371<class_1799> items = class_2371.method_10213(4, class_1799.field_8037);
    private final class_2371<class_1799> listings = class_2371.method_10213(4, class_1799.field_8037);
    /**
     * Keys are "customerUuid:slot" and values are request times in milliseconds; entries older
     * than five minutes are pruned on each request.
     */
    private final Map<String, Long> restockRequests = new HashMap<>();
    /**
     * A price of 0 or below makes performTransaction skip the slot.
     */
    private final int[] prices = new int[4]; // 各スロットの値段
    private final String[] displayNames = {"", "", "", ""};
    private final String[] descriptions = {"", "", "", ""};

    // Setup wizard state of ShopChestCommand: step 1 price entry, 2 price confirm, 3 mode choice,
    // 5 limit entry, 6 limit confirm, 0 done. Buy (acquisition) mode takes a limit.
    private int setupStep, tempPrice, unitPrice, tempLimit, acquisitionLimit;
    private boolean acquisitionMode;

    /**
     * An out-of-range slot yields an empty string instead of throwing.
     */
    public String getCustomName(int slot) { return slot >= 0 && slot < 4 ? displayNames[slot] : ""; }
    public String getDescription(int slot) { return slot >= 0 && slot < 4 ? descriptions[slot] : ""; }
    public String getDisplayName(int slot) {
        String name = getCustomName(slot);
        // Falls back to the remembered listing item's name, so an emptied slot still has a name.
        return name.isEmpty() ? getListing(slot).method_7964().getString() : name;
    }
    public void setListingText(int slot, String name, String description) {
        if (slot < 0 || slot >= 4) return;
        // clean caps names at 32 and descriptions at 160 UTF-16 units.
        displayNames[slot] = ShopListingText.clean(name, ShopListingText.NAME_LIMIT);
        descriptions[slot] = ShopListingText.clean(description, ShopListingText.DESCRIPTION_LIMIT);
        syncStock();
    }

    public ShopChestBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.SHOP_CHEST_BLOCK_ENTITY, pos, state);
    }

    public UUID getOwnerUuid() { return ownerUuid; }
    public void setOwnerUuid(UUID uuid) { 
        this.ownerUuid = uuid; 
        // Flag 3 notifies neighbours and sends the new state to clients; the level check keeps
        // this on the server only.
        method_5431(); 
        // サーバーからクライアントへ設定を同期
        if (field_11863 != null && !field_11863.method_8608()) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    public int getSlotPrice(int slot) {
        if (slot >= 0 && slot < 4) return prices[slot];
        return 0;
    }
    public void setSlotPrice(int slot, int price) {
        if (slot >= 0 && slot < 4) {
            // The price value is not range-checked.
            prices[slot] = price;
            method_5431();
            if (field_11863 != null && !field_11863.method_8608()) field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }
    public void shrinkStock(int slot, int amount) {
        // Empty slots are left alone; an amount larger than the stock empties the stack.
        if (slot >= 0 && slot < 4 && !items.get(slot).method_7960()) {
            items.get(slot).method_7934(amount);
            method_5431();
            if (field_11863 != null && !field_11863.method_8608()) field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    /**
     * When the slot has stock, this refreshes the one-item copy; otherwise it returns the last
     * remembered copy, which may be empty.
     */
    public class_1799 getListing(int slot) {
        if (slot < 0 || slot >= 4) return class_1799.field_8037;
        if (!items.get(slot).method_7960()) {
            class_1799 copy = items.get(slot).method_7972();
            copy.method_7939(1);
            listings.set(slot, copy);
        }
        return listings.get(slot);
    }

    public boolean requestRestock(class_3222 customer, int slot, long now) {
        // A request is accepted only for an empty slot whose item is still known and that has an
        // owner.
        if (slot < 0 || slot >= 4 || !method_5438(slot).method_7960() || getListing(slot).method_7960() || ownerUuid == null) return false;
        restockRequests.entrySet().removeIf(entry -> now - entry.getValue() >= 5L * 60L * 1000L);
        String key = customer.method_5667() + ":" + slot;
        // One request per customer and slot every five minutes. Example: a request at t and a
        // repeat at t+4 min returns false; at t+5 min the entry is pruned and the request
        // succeeds.
        if (restockRequests.containsKey(key)) return false;
        restockRequests.put(key, now);
        class_3222 owner = customer.field_13995.method_3760().method_14602(ownerUuid);
        // The owner is told only if online, but the request is still recorded either way.
        if (owner != null) owner.method_43496(class_2561.method_43470("[Shop] 「" + getDisplayName(slot) + "」の在庫がなくなっています。\nLocation: " + field_11867.method_10263() + " / " + field_11867.method_10264() + " / " + field_11867.method_10260() + "  " + field_11863.method_27983().method_29177()));
        return true;
    }

    public void restoreReservedStock(int slot, class_1799 stack, int count) {
        if (slot < 0 || slot >= items.size() || stack.method_7960() || count <= 0) return;
        class_1799 current = items.get(slot);
        // An empty slot takes a copy at the reserved count, a matching item with equal components
        // is grown, and a different item is dropped above the block.
        if (current.method_7960()) {
            class_1799 restored = stack.method_7972();
            restored.method_7939(count);
            items.set(slot, restored);
        } else if (class_1799.method_31577(current, stack)) {
            current.method_7933(count);
        } else if (field_11863 != null) {
            class_1799 dropped = stack.method_7972();
            dropped.method_7939(count);
            class_1264.method_5449(field_11863, field_11867.method_10263() + 0.5D, field_11867.method_10264() + 1.0D, field_11867.method_10260() + 0.5D, dropped);
        }
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
    }

    public void syncStock() {
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
    }

    public int getSetupStep() { return setupStep; }
    /**
     * These wizard setters only mark the entity dirty and send no client update.
     */
    public void setSetupStep(int step) { setupStep = step; method_5431(); }
    public int getTempPrice() { return tempPrice; }
    public void setTempPrice(int price) { tempPrice = price; method_5431(); }
    public void setUnitPrice(int price) { unitPrice = price; method_5431(); }
    public int getTempLimit() { return tempLimit; }
    public void setTempLimit(int limit) { tempLimit = limit; method_5431(); }
    public void setAcquisitionMode(boolean buy) { acquisitionMode = buy; method_5431(); }
    public void setAcquisitionLimit(int limit) { acquisitionLimit = limit; method_5431(); }
    /** This shelf has no sign or hologram; the stock sync refreshes what clients show. */
    public void updateSignAndHologram() { syncStock(); }

    public void sendPricePrompt(class_3222 player) { prompt(player, "価格を入力してください: /shopchest set_price <価格>"); }
    public void sendPriceConfirmPrompt(class_3222 player) { prompt(player, "価格 " + tempPrice + "円でよろしいですか: /shopchest confirm_price または /shopchest redo_price"); }
    public void chooseModePrompt(class_3222 player) { prompt(player, "モードを選んでください: /shopchest select_sell（販売）または /shopchest select_buy（買取）"); }
    public void sendLimitPrompt(class_3222 player) { prompt(player, "買取上限数を入力してください: /shopchest set_limit <上限>"); }
    public void sendLimitConfirmPrompt(class_3222 player) { prompt(player, "上限 " + tempLimit + "個でよろしいですか: /shopchest confirm_limit、/shopchest redo_limit または /shopchest back_to_mode"); }
    private static void prompt(class_3222 player, String text) { player.method_43496(class_2561.method_43470(text)); }

    /** Names the subcommand that pays for the amount in cash or by bank card. */
    public void promptPaymentSelection(class_3222 player, int amount) {
        // The coordinates and amount are embedded so the transact subcommand can find this shelf
        // again.
        prompt(player, "お支払い方法を選んでください: /shopchest transact " + field_11867.method_10263() + " " + field_11867.method_10264() + " " + field_11867.method_10260() + " " + amount + " cash（現金）または bank（キャッシュカード）");
    }

    /**
     * Sells the amount from the first slot that has stock at a price, paid in cash or by bank card
     * as at the POS; the owner's account is credited with the sale.
     */
    public void performTransaction(class_3222 player, int amount, String method) {
        int slot = 0;
        while (slot < 4 && (items.get(slot).method_7960() || prices[slot] <= 0)) slot++;
        if (slot == 4 || ownerUuid == null) { prompt(player, "販売中の商品がありません。"); return; }
        if (items.get(slot).method_7947() < amount) { prompt(player, "在庫が不足しています。"); return; }
        // Multiplies in long so the overflow check works. Example: 1,000,000 × 3,000 =
        // 3,000,000,000 exceeds Integer.MAX_VALUE and is refused.
        long total = (long) prices[slot] * amount;
        if (total > Integer.MAX_VALUE) { prompt(player, "お会計金額が上限を超えています。"); return; }
        BankServerData bank = BankServerData.get(player.field_13995.method_30002());
        BankServerData.Account customer = bank.getOrCreateAccount(player.method_5667());
        boolean paid;
        if ("bank".equalsIgnoreCase(method)) {
            if (!PosButtonPacket.hasValidCard(player, customer)) { prompt(player, "ご本人の有効なキャッシュカードが必要です"); return; }
            paid = customer.balance >= total;
            // The balance is deducted and history is written only when the full total is covered.
            if (paid) { customer.balance -= (int) total; customer.addHistory("自販機決済: -" + total + "円"); }
        } else if ("cash".equalsIgnoreCase(method)) paid = CashPayment.take(player, (int) total);
        else { prompt(player, "お支払い方法は cash または bank です。"); return; }
        // Nothing is removed from stock unless payment succeeded.
        if (!paid) { prompt(player, "残高が不足しています。"); return; }
        // The delivery copy is taken before shrinkStock, which mutates the slot's stack.
        class_1799 delivery = items.get(slot).method_7972();
        delivery.method_7939(amount);
        shrinkStock(slot, amount);
        PosButtonPacket.credit(bank, ownerUuid, total);
        // Marks the bank data for saving after the owner has been credited.
        bank.method_80();
        while (!delivery.method_7960()) BankSession.give(player, delivery.method_7971(delivery.method_7914()));
        prompt(player, getDisplayName(slot) + " x" + amount + " をお買い上げいただきました。合計 " + total + " 円です。");
    }

    public void openOwnerMenu(class_3222 player) {
        if (ownerUuid == null || ShopProtection.canManage(player, this)) open(player, true);
    }

    public void openProductEditor(class_3222 player) {
        openOwnerMenu(player);
    }

    public void openCustomerMenu(class_3222 player) {
        open(player, false);
    }

    private void open(class_3222 player, boolean owner) {
        // A new token per opening is given to both the server handler and the client data, so both
        // sides share it.
        final UUID token = UUID.randomUUID();
        player.method_17355(new ExtendedScreenHandlerFactory() {
            @Override public class_2561 method_5476() { return class_2561.method_43470(owner ? "ショップ管理" : "ショップ"); }
            @Override public class_1703 createMenu(int syncId, class_1661 inv, class_1657 p) { return new ShopShelfScreenHandler(syncId, inv, field_11867, ownerUuid != null, owner, false, prices, token); }
            @Override public void writeScreenOpeningData(class_3222 p, class_2540 buf) {
                // The client must read these in this order: position, owned flag, owner-menu flag,
                // false, the four prices, then the token.
                buf.method_10807(field_11867); buf.writeBoolean(ownerUuid != null); buf.writeBoolean(owner); buf.writeBoolean(false);
                for (int price : prices) buf.writeInt(price);
                buf.method_10797(token);
            }
        });
    }

    @Override public int method_5439() { return 4; }
    @Override public boolean method_5442() {
        for (class_1799 s : items) if (!s.method_7960()) return false;
        return true;
    }
    @Override public class_1799 method_5438(int slot) { return slot >= 0 && slot < 4 ? items.get(slot) : class_1799.field_8037; }
    @Override public class_1799 method_5434(int slot, int amount) {
        // Refreshes the listing before removal, so the slot keeps its listing even if this empties
        // it.
        getListing(slot);
        class_1799 result = class_1262.method_5430(items, slot, amount);
        if (!result.method_7960()) {
            method_5431();
            if (field_11863 != null && !field_11863.method_8608()) field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
        return result;
    }
    @Override public class_1799 method_5441(int slot) { return class_1262.method_5428(items, slot); }
    @Override public void method_5447(int slot, class_1799 stack) {
        if (slot < 0 || slot >= 4) return;
        class_1799 previous = getListing(slot);
        // Putting a different item into a stocked slot clears its custom name and description; the
        // same item keeps them.
        if (!stack.method_7960() && !previous.method_7960() && !class_1799.method_31577(previous, stack)) {
            displayNames[slot] = "";
            descriptions[slot] = "";
        }
        items.set(slot, stack);
        getListing(slot);
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
    }
    @Override public boolean method_5443(class_1657 player) { return class_1263.method_49105(this, player); }
    @Override public void method_5448() { items.clear(); method_5431(); }

    // セーブ・ロード時の処理
    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        // A tag without an owner resets the owner to null, so a loaded shelf never keeps a stale
        // owner.
        if (nbt.method_25928("OwnerUuid")) {
            this.ownerUuid = nbt.method_25926("OwnerUuid");
        } else {
            this.ownerUuid = null;
        }
        
        class_1262.method_5429(nbt, items);
        for (int i = 0; i < 4; i++) {
            prices[i] = nbt.method_10550("Price_" + i);
            displayNames[i] = ShopListingText.clean(nbt.method_10558("DisplayName_" + i), ShopListingText.NAME_LIMIT);
            descriptions[i] = ShopListingText.clean(nbt.method_10558("Description_" + i), ShopListingText.DESCRIPTION_LIMIT);
            if (nbt.method_10545("Listing_" + i)) {
                listings.set(i, class_1799.method_7915(nbt.method_10562("Listing_" + i)));
            }
            // The saved count of one is replaced by StockCount_N, and negative values are clamped
            // to zero.
            if (nbt.method_10545("StockCount_" + i) && !items.get(i).method_7960()) {
                items.get(i).method_7939(Math.max(0, nbt.method_10550("StockCount_" + i)));
            }
            // Rebuilds each listing from the loaded stock, overriding the saved Listing_N when the
            // slot has items.
            getListing(i);
        }
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        if (ownerUuid != null) {
            nbt.method_25927("OwnerUuid", ownerUuid);
        }
        class_1262.method_5426(nbt, items);
        for (int i = 0; i < 4; i++) {
            nbt.method_10569("Price_" + i, prices[i]);
            nbt.method_10582("DisplayName_" + i, displayNames[i]);
            nbt.method_10582("Description_" + i, descriptions[i]);
            nbt.method_10566("Listing_" + i, getListing(i).method_7953(new class_2487()));
            nbt.method_10569("StockCount_" + i, items.get(i).method_7947());
        }
        // The real stock size is kept in StockCount_N, so each saved stack is stored with a count of one
        class_2499 itemList = nbt.method_10554("Items", 10);
        for (int i = 0; i < itemList.size(); i++) itemList.method_10602(i).method_10567("Count", (byte)1);
    }

    /**
     * Initial chunk data carries the full save tag, so clients see owner, prices, texts and stock.
     */
    @Override public class_2487 method_16887() { class_2487 nbt = super.method_16887(); method_11007(nbt); return nbt; }
    /**
     * The update packet is built from the initial chunk data tag above.
     */
    @Nullable @Override public class_2596<class_2602> method_38235() { return class_2622.method_38585(this); }
}
