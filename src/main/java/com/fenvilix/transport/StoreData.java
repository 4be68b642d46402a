/*
 * Keeps a per-world registry of player shops: each store has four product slots with price and
 * stock, a cash figure, and per-player carts. Adding to a cart moves units out of slot stock
 * straight away, and removing, clearing or expiring a cart puts them back, so stock plus all cart
 * amounts stays constant across those moves. Every mutator looks the store up by id, checks the
 * slot range, changes state and then calls the inherited method_80. The whole registry is written
 * as a "Stores" list by method_75 and rebuilt by load, which also restores the owner index and the
 * next id number.
 */
package com.fenvilix.transport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;

/**
 * Saved state holding all stores, reached through get on a server world.
 */
public class StoreData extends class_18 {
    /**
     * Role a terminal takes; nothing in this class reads it besides its own parser.
     */
    public enum TerminalRole {
        SHELF,
        POS;

        /**
         * Parses case-insensitively, so "pos" gives POS; null or any unknown text falls back to
         * SHELF instead of throwing.
         */
        public static TerminalRole fromString(String s) {
            if (s == null) return SHELF;
            try {
                return TerminalRole.valueOf(s.toUpperCase());
            } catch (IllegalArgumentException e) {
                return SHELF;
            }
        }
    }

    public static final int PRODUCT_SLOTS = 4;
    /**
     * Cart lifetime of 20 * 60 * 5 = 6000 ticks, added to the current tick each time a cart is
     * created or added to.
     */
    public static final long CART_LIFETIME_TICKS = 20L * 60L * 5L;

    /**
     * One listing: the sample stack shown for sale, its unit price and the units left.
     */
    public static class ProductSlot {
        public class_1799 sample = class_1799.field_8037;
        public int price = 0;
        public int stock = 0;

        /**
         * A slot counts as empty when it has no sample or when it is sold out, so a listed item
         * with stock 0 reports empty.
         */
        public boolean isEmpty() {
            return sample.method_7960() || stock <= 0;
        }

        public class_2487 save() {
            class_2487 tag = new class_2487();
            tag.method_10566("Sample", sample.method_7953(new class_2487()));
            tag.method_10569("Price", price);
            tag.method_10569("Stock", stock);
            return tag;
        }

        /**
         * Missing Sample leaves the empty default stack; negative Price or Stock read from data is
         * raised to 0.
         */
        public static ProductSlot load(class_2487 tag) {
            ProductSlot slot = new ProductSlot();
            if (tag.method_10545("Sample")) {
                slot.sample = class_1799.method_7915(tag.method_10562("Sample"));
            }
            slot.price = tag.method_10550("Price");
            slot.stock = tag.method_10550("Stock");
            if (slot.price < 0) slot.price = 0;
            if (slot.stock < 0) slot.stock = 0;
            return slot;
        }
    }

    /**
     * Reserved units for one player, keyed by product slot index, plus the game tick at which the
     * reservation lapses.
     */
    public static class Cart {
        public final Map<Integer, Integer> items = new HashMap<>();
        public long expireAt = 0L;

        public boolean isEmpty() {
            return items.isEmpty();
        }

        public class_2487 save() {
            class_2487 tag = new class_2487();
            tag.method_10544("ExpireAt", expireAt);
            class_2499 list = new class_2499();
            for (Map.Entry<Integer, Integer> entry : items.entrySet()) {
                class_2487 itemTag = new class_2487();
                itemTag.method_10569("Slot", entry.getKey());
                itemTag.method_10569("Amount", entry.getValue());
                list.add(itemTag);
            }
            tag.method_10566("Items", list);
            return tag;
        }

        /**
         * Entries with amount 0 or less are dropped, so a loaded cart never holds a non-positive
         * amount.
         */
        public static Cart load(class_2487 tag) {
            Cart cart = new Cart();
            cart.expireAt = tag.method_10537("ExpireAt");
            class_2499 list = tag.method_10554("Items", 10);
            for (int i = 0; i < list.size(); i++) {
                class_2487 itemTag = list.method_10602(i);
                int slot = itemTag.method_10550("Slot");
                int amount = itemTag.method_10550("Amount");
                if (amount > 0) cart.items.put(slot, amount);
            }
            return cart;
        }
    }

    /**
     * One shop; products always has exactly PRODUCT_SLOTS entries, filled by the constructor, so
     * load and the mutators can index it without null checks.
     */
    public static class Store {
        public String id = "";
        public String name = "";
        public UUID ownerUuid = null;
        public String ownerName = "";
        public int cashReserve = 0;
        public final ProductSlot[] products = new ProductSlot[PRODUCT_SLOTS];
        public final Map<UUID, Cart> carts = new HashMap<>();

        public Store() {
            for (int i = 0; i < products.length; i++) {
                products[i] = new ProductSlot();
            }
        }

        /**
         * Returns null rather than throwing for an index outside 0..3.
         */
        public ProductSlot getProduct(int slot) {
            if (slot < 0 || slot >= PRODUCT_SLOTS) return null;
            return products[slot];
        }

        /**
         * Fallback chain: the store name if not blank, else the owner name with the shop suffix
         * appended, else the generic shop label.
         */
        public String displayNameOrDefault() {
            if (name != null && !name.isBlank()) return name;
            if (ownerName != null && !ownerName.isBlank()) return ownerName + "の店";
            return "ショップ";
        }

        /**
         * Each product tag carries its own Index so load can put it back in the same slot even if
         * list order changes.
         */
        public class_2487 save() {
            class_2487 tag = new class_2487();
            tag.method_10582("Id", id);
            tag.method_10582("Name", name == null ? "" : name);
            tag.method_10582("OwnerName", ownerName == null ? "" : ownerName);
            // OwnerUuid is written only for owned stores; load checks for it before reading, so
            // detached stores stay ownerless.
            if (ownerUuid != null) {
                tag.method_25927("OwnerUuid", ownerUuid);
            }
            tag.method_10569("CashReserve", cashReserve);

            class_2499 productList = new class_2499();
            for (int i = 0; i < products.length; i++) {
                class_2487 slotTag = products[i].save();
                slotTag.method_10569("Index", i);
                productList.add(slotTag);
            }
            tag.method_10566("Products", productList);

            class_2499 cartsList = new class_2499();
            for (Map.Entry<UUID, Cart> entry : carts.entrySet()) {
                class_2487 cartTag = entry.getValue().save();
                cartTag.method_25927("Player", entry.getKey());
                cartsList.add(cartTag);
            }
            tag.method_10566("Carts", cartsList);
            return tag;
        }

        /**
         * Missing Index falls back to list position; an index outside 0..3 is skipped, leaving
         * that slot as the empty slot built by the constructor. Carts without a Player UUID are
         * skipped.
         */
        public static Store load(class_2487 tag) {
            Store store = new Store();
            store.id = tag.method_10558("Id");
            store.name = tag.method_10558("Name");
            store.ownerName = tag.method_10558("OwnerName");
            if (tag.method_25928("OwnerUuid")) {
                store.ownerUuid = tag.method_25926("OwnerUuid");
            }
            // A negative stored cash value is read back as 0.
            store.cashReserve = Math.max(0, tag.method_10550("CashReserve"));

            class_2499 productList = tag.method_10554("Products", 10);
            for (int i = 0; i < productList.size(); i++) {
                class_2487 slotTag = productList.method_10602(i);
                int idx = slotTag.method_10545("Index") ? slotTag.method_10550("Index") : i;
                if (idx < 0 || idx >= PRODUCT_SLOTS) continue;
                store.products[idx] = ProductSlot.load(slotTag);
            }

            class_2499 cartsList = tag.method_10554("Carts", 10);
            for (int i = 0; i < cartsList.size(); i++) {
                class_2487 cartTag = cartsList.method_10602(i);
                if (!cartTag.method_25928("Player")) continue;
                UUID player = cartTag.method_25926("Player");
                store.carts.put(player, Cart.load(cartTag));
            }
            return store;
        }
    }

    /**
     * All stores keyed by their id, which is also the key used by every public lookup.
     */
    private final Map<String, Store> storesById = new HashMap<>();
    /**
     * Owner UUID to store id; one entry per owner, so a later bind replaces the earlier mapping.
     */
    private final Map<UUID, String> ownerIndex = new HashMap<>();
    /**
     * Next number for generated "store-N" ids; load sets it past the highest number found.
     */
    private final AtomicInteger autoId = new AtomicInteger(1);

    /**
     * A level that is not a server world gets a fresh empty instance that is not shared or stored,
     * so changes made through it are lost.
     */
    public static StoreData get(class_1937 level) {
        if (!(level instanceof class_3218 serverLevel)) {
            return new StoreData();
        }
        // The state is shared per server world under the key "fenvilix_shop_data". It is loaded
        // with load when saved data exists and created empty otherwise.
        return serverLevel.method_17983().method_17924(
                StoreData::load,
                StoreData::new,
                "fenvilix_shop_data"
        );
    }

    /**
     * Instances come only from get, which passes this constructor as the factory, and from load.
     */
    private StoreData() {
    }

    public Store getStore(String id) {
        return storesById.get(id);
    }

    public Store getStoreByOwner(UUID owner) {
        String id = ownerIndex.get(owner);
        return id == null ? null : storesById.get(id);
    }

    /**
     * For an existing owner, only non-blank names overwrite the stored ones. A new store gets the
     * next "store-N" id and, with no preferred name, is named after the owner with the shop
     * suffix.
     */
    public Store getOrCreateStore(UUID owner, String ownerName, String preferredName) {
        Store existing = getStoreByOwner(owner);
        if (existing != null) {
            if (ownerName != null && !ownerName.isBlank()) {
                existing.ownerName = ownerName;
            }
            if (preferredName != null && !preferredName.isBlank()) {
                existing.name = preferredName;
            }
            method_80();
            return existing;
        }

        Store store = new Store();
        store.id = "store-" + autoId.getAndIncrement();
        store.ownerUuid = owner;
        store.ownerName = ownerName == null ? "" : ownerName;
        store.name = (preferredName == null || preferredName.isBlank()) ? (store.ownerName + "の店") : preferredName;
        storesById.put(store.id, store);
        ownerIndex.put(owner, store.id);
        method_80();
        return store;
    }

    /**
     * Returns null if the id is unknown or another player already owns the store; re-binding by
     * the same owner succeeds. A null ownerName keeps the current name.
     */
    public Store bindStoreToOwner(String storeId, UUID owner, String ownerName) {
        Store store = storesById.get(storeId);
        if (store == null) return null;
        if (store.ownerUuid != null && !store.ownerUuid.equals(owner)) return null;
        store.ownerUuid = owner;
        store.ownerName = ownerName == null ? store.ownerName : ownerName;
        ownerIndex.put(owner, storeId);
        method_80();
        return store;
    }

    /**
     * Creates a store with no owner and no ownerIndex entry; a blank name becomes the generic shop
     * label.
     */
    public Store createDetachedStore(String name) {
        Store store = new Store();
        store.id = "store-" + autoId.getAndIncrement();
        store.name = (name == null || name.isBlank()) ? "ショップ" : name;
        storesById.put(store.id, store);
        method_80();
        return store;
    }

    /**
     * Unlike getOrCreateStore, a blank name is stored as given and null becomes empty, so
     * displayNameOrDefault then falls back to the owner name.
     */
    public boolean renameStore(String storeId, String newName) {
        Store store = storesById.get(storeId);
        if (store == null) return false;
        store.name = newName == null ? "" : newName;
        method_80();
        return true;
    }

    /**
     * Replaces the whole listing; negative price or stock are raised to 0, e.g. price -5 is stored
     * as 0.
     */
    public boolean setProduct(String storeId, int slot, class_1799 sample, int price, int stock) {
        Store store = storesById.get(storeId);
        if (store == null) return false;
        if (slot < 0 || slot >= PRODUCT_SLOTS) return false;
        ProductSlot p = store.products[slot];
        p.sample = sample.method_7972();
        p.sample.method_7939(1);
        p.price = Math.max(0, price);
        p.stock = Math.max(0, stock);
        method_80();
        return true;
    }

    /**
     * Changes only the sample, keeping the current price and stock, which the clamps hold at 0 or
     * more.
     */
    public boolean setProductSample(String storeId, int slot, class_1799 sample) {
        Store store = storesById.get(storeId);
        if (store == null) return false;
        if (slot < 0 || slot >= PRODUCT_SLOTS) return false;
        ProductSlot p = store.products[slot];
        p.sample = sample.method_7972();
        p.sample.method_7939(1);
        if (p.price < 0) p.price = 0;
        if (p.stock < 0) p.stock = 0;
        method_80();
        return true;
    }

    public boolean setPrice(String storeId, int slot, int price) {
        Store store = storesById.get(storeId);
        if (store == null) return false;
        if (slot < 0 || slot >= PRODUCT_SLOTS) return false;
        store.products[slot].price = Math.max(0, price);
        method_80();
        return true;
    }

    /**
     * Non-positive amounts are rejected rather than used to reduce stock.
     */
    public boolean addStock(String storeId, int slot, int amount) {
        Store store = storesById.get(storeId);
        if (store == null) return false;
        if (slot < 0 || slot >= PRODUCT_SLOTS) return false;
        if (amount <= 0) return false;
        store.products[slot].stock += amount;
        method_80();
        return true;
    }

    /**
     * Resets the slot to the same state a new ProductSlot has; carts still holding units of this
     * slot are not touched.
     */
    public boolean clearProduct(String storeId, int slot) {
        Store store = storesById.get(storeId);
        if (store == null) return false;
        if (slot < 0 || slot >= PRODUCT_SLOTS) return false;
        store.products[slot].sample = class_1799.field_8037;
        store.products[slot].price = 0;
        store.products[slot].stock = 0;
        method_80();
        return true;
    }

    public Cart getCart(String storeId, UUID playerUuid) {
        Store store = storesById.get(storeId);
        if (store == null) return null;
        return store.carts.get(playerUuid);
    }

    /**
     * Every call, even for an existing cart, pushes expiry to now plus 6000 ticks, e.g. now 1000
     * gives 7000.
     */
    public Cart getOrCreateCart(String storeId, UUID playerUuid, long now) {
        Store store = storesById.get(storeId);
        if (store == null) return null;
        Cart cart = store.carts.get(playerUuid);
        if (cart == null) {
            cart = new Cart();
            store.carts.put(playerUuid, cart);
        }
        cart.expireAt = now + CART_LIFETIME_TICKS;
        method_80();
        return cart;
    }

    /**
     * Reserves stock: with 5 in stock, adding 3 leaves stock 2 and the cart holding 3 more of that
     * slot. The check against stock happens before any change, so a failed call leaves both
     * untouched.
     */
    public boolean addToCart(String storeId, UUID playerUuid, int slot, int amount, long now) {
        Store store = storesById.get(storeId);
        if (store == null) return false;
        if (slot < 0 || slot >= PRODUCT_SLOTS) return false;
        if (amount <= 0) return false;
        ProductSlot product = store.products[slot];
        if (product.sample.method_7960() || product.stock < amount) return false;

        // This call already creates the cart and sets its expiry; the later lines add the units
        // and set the expiry again.
        Cart cart = getOrCreateCart(storeId, playerUuid, now);
        if (cart == null) return false;
        product.stock -= amount;
        cart.items.put(slot, cart.items.getOrDefault(slot, 0) + amount);
        cart.expireAt = now + CART_LIFETIME_TICKS;
        method_80();
        return true;
    }

    /**
     * Removes at most what the cart holds: holding 3 and asking for 5 removes 3 and returns all 3
     * to stock. A cart left with no items is dropped from the store.
     */
    public boolean removeFromCart(String storeId, UUID playerUuid, int slot, int amount) {
        Store store = storesById.get(storeId);
        if (store == null) return false;
        Cart cart = store.carts.get(playerUuid);
        if (cart == null) return false;
        Integer current = cart.items.get(slot);
        if (current == null || current <= 0 || amount <= 0) return false;
        int removed = Math.min(amount, current);
        ProductSlot product = store.products[slot];
        product.stock += removed;
        int remaining = current - removed;
        if (remaining <= 0) {
            cart.items.remove(slot);
        } else {
            cart.items.put(slot, remaining);
        }
        if (cart.items.isEmpty()) {
            store.carts.remove(playerUuid);
        } else {
            cart.expireAt = Math.max(cart.expireAt, 0L);
        }
        method_80();
        return true;
    }

    /**
     * Drops the player's cart and returns every reserved unit to its slot's stock; returns false
     * if there was no cart.
     */
    public boolean clearCart(String storeId, UUID playerUuid) {
        Store store = storesById.get(storeId);
        if (store == null) return false;
        Cart cart = store.carts.remove(playerUuid);
        if (cart == null) return false;
        for (Map.Entry<Integer, Integer> entry : cart.items.entrySet()) {
            int slot = entry.getKey();
            int amount = entry.getValue();
            if (slot >= 0 && slot < PRODUCT_SLOTS) {
                store.products[slot].stock += amount;
            }
        }
        method_80();
        return true;
    }

    /**
     * Uses each slot's current price, not the price when the item was added: 2 of slot 0 at 15
     * plus 1 of slot 1 at 40 gives 70. Missing store or cart gives 0.
     */
    public int getCartSubtotal(String storeId, UUID playerUuid) {
        Store store = storesById.get(storeId);
        if (store == null) return 0;
        Cart cart = store.carts.get(playerUuid);
        if (cart == null) return 0;
        int subtotal = 0;
        for (Map.Entry<Integer, Integer> entry : cart.items.entrySet()) {
            int slot = entry.getKey();
            int amount = entry.getValue();
            if (slot < 0 || slot >= PRODUCT_SLOTS) continue;
            subtotal += store.products[slot].price * amount;
        }
        return subtotal;
    }

    /**
     * Sums the amounts of all entries, e.g. 2 and 1 give 3 units.
     */
    public int getCartItemCount(String storeId, UUID playerUuid) {
        Store store = storesById.get(storeId);
        if (store == null) return 0;
        Cart cart = store.carts.get(playerUuid);
        if (cart == null) return 0;
        int total = 0;
        for (int amount : cart.items.values()) {
            total += amount;
        }
        return total;
    }

    // Drops expired carts and returns their reserved items to the store's stock.
    public void releaseExpiredCarts(class_3218 level) {
        // A cart expires once its expireAt is at or before the world's current tick; an expireAt
        // of 0 or less is never expired by this method.
        long now = level.method_8510();
        boolean changed = false;
        for (Store store : storesById.values()) {
            // The iterator is used so carts can be removed from the map while walking it.
            Iterator<Map.Entry<UUID, Cart>> iter = store.carts.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<UUID, Cart> entry = iter.next();
                Cart cart = entry.getValue();
                if (cart.expireAt <= 0L || cart.expireAt > now) continue;
                for (Map.Entry<Integer, Integer> item : cart.items.entrySet()) {
                    int slot = item.getKey();
                    int amount = item.getValue();
                    if (slot >= 0 && slot < PRODUCT_SLOTS) {
                        store.products[slot].stock += amount;
                    }
                }
                iter.remove();
                changed = true;
            }
        }
        // method_80 is called only when at least one cart was released.
        if (changed) method_80();
    }

    /**
     * Rebuilds stores, the owner index and the id counter from the "Stores" list. A blank id is
     * replaced by "store-" plus the list position starting at 1.
     */
    public static StoreData load(class_2487 nbt) {
        StoreData data = new StoreData();
        class_2499 stores = nbt.method_10554("Stores", 10);
        int maxId = 0;
        for (int i = 0; i < stores.size(); i++) {
            class_2487 storeTag = stores.method_10602(i);
            Store store = Store.load(storeTag);
            if (store.id == null || store.id.isBlank()) {
                store.id = "store-" + (i + 1);
            }
            data.storesById.put(store.id, store);
            if (store.ownerUuid != null) {
                data.ownerIndex.put(store.ownerUuid, store.id);
            }
            // Numeric suffixes set the counter: ids store-3 and store-7 give next id 8;
            // non-numeric suffixes are ignored, and with no numeric suffix the counter starts at
            // 1.
            if (store.id.startsWith("store-")) {
                try {
                    maxId = Math.max(maxId, Integer.parseInt(store.id.substring("store-".length())));
                } catch (Exception ignored) {
                }
            }
        }
        data.autoId.set(Math.max(1, maxId + 1));
        return data;
    }

    @Override
    public class_2487 method_75(class_2487 nbt) {
        class_2499 stores = new class_2499();
        for (Store store : storesById.values()) {
            stores.add(store.save());
        }
        nbt.method_10566("Stores", stores);
        return nbt;
    }
}
