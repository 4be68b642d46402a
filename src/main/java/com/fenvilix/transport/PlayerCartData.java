/*
 * Holds a list of reserved shop lines plus one expiry time for the whole reservation. Each line
 * points to a shelf slot by dimension, position and slot index, and carries a stack, quantity,
 * unit price, owner UUID and an optional cleaned listing name. Adding a matching listing merges
 * into an existing line, and removing the last line or clearing resets the expiry to 0, meaning no
 * reservation is running. startReservation sets the expiry once per non-empty cart, and isExpired
 * compares against it. save and load turn the cart into a compound tag and back, dropping entries
 * that cannot be rebuilt.
 */
package com.fenvilix.transport;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;

public class PlayerCartData {

    /**
     * Five minutes: 5 * 60 * 1000 = 300000 ms, which startReservation adds to the start time.
     */
    public static final long RESERVATION_MILLIS = 5 * 60 * 1000L;

    /**
     * One cart line. Every field except quantity is final, so a merge can only change the count;
     * any other difference needs a new line.
     */
    public static class CartItem {
        public final class_2960 dimensionId;
        public final class_2338 shelfPos;
        public final int slotIndex;
        public final class_1799 itemStack;
        public int quantity;
        public final int unitPrice;
        public final UUID ownerUuid;
        public final String displayName;

        public CartItem(class_2960 dimensionId, class_2338 shelfPos, int slotIndex,
                        class_1799 itemStack, int quantity, int unitPrice, UUID ownerUuid) {
            this(dimensionId, shelfPos, slotIndex, itemStack, quantity, unitPrice, ownerUuid, "");
        }

        public CartItem(class_2960 dimensionId, class_2338 shelfPos, int slotIndex,
                        class_1799 itemStack, int quantity, int unitPrice, UUID ownerUuid,
                        String displayName) {
            this.dimensionId = dimensionId;
            this.shelfPos = shelfPos.method_10062();
            this.slotIndex = slotIndex;
            this.itemStack = itemStack.method_7972();
            // The line's amount is kept in quantity rather than in the stored stack.
            this.itemStack.method_7939(1);
            this.quantity = quantity;
            this.unitPrice = unitPrice;
            this.ownerUuid = ownerUuid;
            // The name is stored only after ShopListingText.clean with NAME_LIMIT, which is why
            // addReservedItem cleans its argument the same way before comparing.
            this.displayName = ShopListingText.clean(displayName, ShopListingText.NAME_LIMIT);
        }

        /**
         * Falls back to the stack's name from method_7964 when the stored listing name is empty.
         */
        public String displayLabel() {
            return displayName.isEmpty() ? itemStack.method_7964().getString() : displayName;
        }

        /**
         * Goes through the full constructor, so the copy's position and stack pass through the
         * same calls as the original's, its name is cleaned again, and quantity is carried over at
         * its current value.
         */
        public CartItem copy() {
            return new CartItem(dimensionId, shelfPos, slotIndex, itemStack,
                    quantity, unitPrice, ownerUuid, displayName);
        }
    }

    private final List<CartItem> items = new ArrayList<>();
    /**
     * 0 means no reservation is running; otherwise it holds the millisecond value, on the callers'
     * clock, at which the cart expires.
     */
    private long expiresAtMillis;

    public void addReservedItem(class_2960 dimensionId, class_2338 shelfPos, int slotIndex,
                                class_1799 itemStack, int qty, int unitPrice, UUID ownerUuid) {
        addReservedItem(dimensionId, shelfPos, slotIndex, itemStack, qty, unitPrice, ownerUuid, "");
    }

    /**
     * The merge compares the cleaned label, as stored names are cleaned, so a label that clean
     * changes still merges with its line. Quantity is added without any bound.
     */
    public void addReservedItem(class_2960 dimensionId, class_2338 shelfPos, int slotIndex,
                                class_1799 itemStack, int qty, int unitPrice, UUID ownerUuid,
                                String displayName) {
        // Merge with existing entry if same slot + same owner + same price + same listing label
        for (CartItem existing : items) {
            // For example, adding 2 of a listing and then 3 more with the same dimension, shelf,
            // slot, price, owner, name and matching stack leaves one line with quantity 5. A
            // different price on the same slot starts a second line.
            if (existing.dimensionId.equals(dimensionId)
                    && existing.shelfPos.equals(shelfPos)
                    && existing.slotIndex == slotIndex
                    && existing.unitPrice == unitPrice
                    && existing.ownerUuid.equals(ownerUuid)
                    && existing.displayName.equals(ShopListingText.clean(displayName, ShopListingText.NAME_LIMIT))
                    && class_1799.method_31577(existing.itemStack, itemStack)) {
                existing.quantity += qty;
                return;
            }
        }
        // Adding a new line does not start the timer; callers use startReservation for that.
        items.add(new CartItem(dimensionId, shelfPos, slotIndex, itemStack,
                qty, unitPrice, ownerUuid, displayName));
    }

    public CartItem removeItem(int index) {
        // An out-of-range index returns null and leaves the cart unchanged.
        if (index < 0 || index >= items.size()) return null;
        CartItem removed = items.remove(index);
        // Resetting to 0 lets the next startReservation open a fresh window instead of keeping an
        // old deadline.
        if (items.isEmpty()) {
            expiresAtMillis = 0L;
        }
        return removed;
    }

    /**
     * Returns the live list. Changes made through it skip the expiry reset that removeItem and
     * clear perform.
     */
    public List<CartItem> getItems() {
        return items;
    }

    /**
     * Each line is copied, and Stream.toList returns an unmodifiable list, so callers can hold it
     * as a snapshot to pass back to replaceWith.
     */
    public List<CartItem> copyItems() {
        return items.stream().map(CartItem::copy).toList();
    }

    /**
     * Copies each snapshot line, so the cart and the snapshot never share a quantity field. The
     * expiry is taken as given, even when it is 0 or the snapshot is empty.
     */
    public void replaceWith(List<CartItem> snapshot, long expiresAtMillis) {
        items.clear();
        for (CartItem item : snapshot) {
            items.add(item.copy());
        }
        this.expiresAtMillis = expiresAtMillis;
    }

    public long getExpiresAtMillis() {
        return expiresAtMillis;
    }

    public void startReservation(long nowMillis) {
        // Only a non-empty cart with no running timer starts one. For example, at nowMillis
        // 1,000,000 the expiry becomes 1,300,000, and a later call before the cart empties does
        // not push it back.
        if (!items.isEmpty() && expiresAtMillis == 0L) {
            expiresAtMillis = nowMillis + RESERVATION_MILLIS;
        }
    }

    public boolean isExpired(long nowMillis) {
        // An empty cart or an expiry of 0 never counts as expired. At a nowMillis equal to the
        // expiry, the cart already counts as expired.
        return !items.isEmpty() && expiresAtMillis > 0L && nowMillis >= expiresAtMillis;
    }

    public void clear() {
        items.clear();
        expiresAtMillis = 0L;
    }

    public class_2487 save() {
        class_2487 tag = new class_2487();
        tag.method_10544("ExpiresAt", expiresAtMillis);
        class_2499 list = new class_2499();
        for (CartItem item : items) {
            class_2487 entry = new class_2487();
            entry.method_10582("Dimension", item.dimensionId.toString());
            // The shelf position is stored as the single long from method_10063, and load rebuilds
            // it with class_2338.method_10092.
            entry.method_10544("Position", item.shelfPos.method_10063());
            entry.method_10569("Slot", item.slotIndex);
            entry.method_10566("Item", item.itemStack.method_7953(new class_2487()));
            entry.method_10569("Quantity", item.quantity);
            entry.method_10569("Price", item.unitPrice);
            entry.method_25927("Owner", item.ownerUuid);
            entry.method_10582("DisplayName", item.displayName);
            list.add(entry);
        }
        tag.method_10566("Items", list);
        return tag;
    }

    public static PlayerCartData load(class_2487 tag) {
        PlayerCartData cart = new PlayerCartData();
        cart.expiresAtMillis = tag.method_10537("ExpiresAt");
        // 10 is the compound tag type id
        class_2499 list = tag.method_10554("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            // Entries without an Owner UUID or an Item compound are dropped, because the
            // constructor has no default for either.
            if (!entry.method_25928("Owner") || !entry.method_10573("Item", 10)) {
                continue;
            }
            // An exception while rebuilding one entry drops only that entry; the rest of the list
            // still loads.
            try {
                class_2960 dim = new class_2960(entry.method_10558("Dimension"));
                class_1799 stack = class_1799.method_7915(entry.method_10562("Item"));
                // Quantity is raised to at least 1 and price to at least 0, so a stored quantity
                // of 0 loads as 1 and a stored price of -5 loads as 0.
                int qty = Math.max(1, entry.method_10550("Quantity"));
                int price = Math.max(0, entry.method_10550("Price"));
                // Entries whose stack comes back empty per method_7960 are skipped. Loaded lines
                // are added directly, so duplicates are not merged as addReservedItem would merge
                // them.
                if (!stack.method_7960()) {
                    cart.items.add(new CartItem(dim, class_2338.method_10092(entry.method_10537("Position")),
                            entry.method_10550("Slot"), stack, qty, price, entry.method_25926("Owner"),
                            entry.method_10558("DisplayName")));
                }
            } catch (Exception ignored) {
            }
        }
        return cart;
    }
}
