/*
 * A per-player menu for one shop shelf, tying a player to a shelf position and reading listings,
 * names, descriptions, prices and ownership from the live shelf block entity. When that block
 * entity is missing or of another type, it falls back to the opening snapshot: a local container
 * and copied prices. Client requests pass through accept, which checks a per-menu token and a
 * strictly increasing revision. Closing sets a flag that makes accept and the usability check fail
 * afterwards.
 */
package com.fenvilix.transport;

import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

public class ShopShelfScreenHandler extends class_1703 {
	public final UUID token;
	public long revision;
	private boolean closed;

	/**
	 * Each call needs seq to be exactly one more than the last accepted value, so replays and
	 * skipped numbers fail. Example: with revision 4, only seq 5 passes and revision becomes 5,
	 * after which a second seq 5 is refused. The sender must also be this menu's player with this
	 * menu as their open handler.
	 */
	public boolean accept(class_1657 sender, UUID token, long seq) {
		if (closed || sender != player || sender.field_7512 != this || !method_7597(sender)
				|| !this.token.equals(token) || seq != revision + 1L) return false;
		revision = seq;
		return true;
	}

	public boolean authorized(class_1657 viewer) {
		// The viewer must be the bound player, and the block at the position must still be a shop
		// chest that ShopProtection lets them manage.
		return viewer == player && viewer.method_37908().method_8321(blockPos) instanceof ShopChestBlockEntity shelf && ShopProtection.canManage(viewer, shelf);
	}
    private final class_1657 player;
    private final class_2338 blockPos;
    private final boolean isOwnerBound;
    private final boolean isOwnerMode;
    private final boolean isProductEditor;
    private final class_1263 shelfContainer;

    /**
     * This returns null when there is no player or the block entity at the position is gone or is
     * not a shop chest, and callers then fall back to snapshot data.
     */
    private ShopChestBlockEntity liveShelf() {
        return player != null && player.method_37908().method_8321(blockPos) instanceof ShopChestBlockEntity shelf ? shelf : null;
    }

    public class_1799 getListing(int slot) {
        var shelf = liveShelf();
        return shelf != null ? shelf.getListing(slot) : shelfContainer.method_5438(slot);
    }

    public String getCustomName(int slot) {
        var shelf = liveShelf();
        return shelf == null ? "" : shelf.getCustomName(slot);
    }

    public String getDescription(int slot) {
        var shelf = liveShelf();
        return shelf == null ? "" : shelf.getDescription(slot);
    }

    public String getDisplayName(int slot) {
        var custom = getCustomName(slot);
        // An empty custom name, which includes the case of no live shelf, falls back to the
        // listing item's own name.
        return custom.isEmpty() ? getListing(slot).method_7964().getString() : custom;
    }

    /**
     * This snapshot holds four prices, used only when no live shelf is found, and stays all zero
     * unless the constructor is given at least four prices.
     */
    private final int[] localPrices = new int[4];

    public ShopShelfScreenHandler(int syncId, class_1661 playerInventory, class_2338 pos, boolean isOwnerBound, boolean isOwnerMode, boolean isProductEditor, int[] prices) {
        // Each server-side menu opened through this constructor gets a fresh random token, which
        // accept later compares against.
        this(syncId, playerInventory, pos, isOwnerBound, isOwnerMode, isProductEditor, prices, UUID.randomUUID());
    }

    public ShopShelfScreenHandler(int syncId, class_1661 playerInventory, class_2338 pos, boolean isOwnerBound, boolean isOwnerMode, boolean isProductEditor, int[] prices, UUID token) {
        super(ModScreenHandlers.SHOP_SHELF_SCREEN_HANDLER, syncId);
        this.player = playerInventory.field_7546;
        this.token = token;
        this.blockPos = pos;
        this.isOwnerBound = isOwnerBound;
        this.isOwnerMode = isOwnerMode;
        this.isProductEditor = isProductEditor;
        // Only the first four entries are copied, and a shorter or null array leaves every price
        // at zero.
        if (prices != null && prices.length >= 4) System.arraycopy(prices, 0, localPrices, 0, 4);

        // Initialize shelf container
        if (player != null && player.method_37908().method_8321(pos) instanceof class_1263 inv) {
            this.shelfContainer = inv;
        } else {
            this.shelfContainer = new class_1277(4);
        }
        shelfContainer.method_5435(playerInventory.field_7546);

    }

    public ShopShelfScreenHandler(int syncId, class_1661 playerInventory, class_2540 buf) {
        // Java evaluates these arguments left to right, so the wire order is: position,
        // owner-bound flag, owner-mode flag, editor flag, four prices, then token. The writer must
        // match it.
        this(syncId, playerInventory, buf.method_10811(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), readPrices(buf), buf.method_10790());
    }

    private static int[] readPrices(class_2540 buf) {
        int[] prices = new int[4];
        for (int i = 0; i < prices.length; i++) prices[i] = buf.readInt();
        return prices;
    }

    public class_2338 getBlockPos() {
        return blockPos;
    }

    public boolean isOwnerBound() {
        var shelf = liveShelf();
        // A live shelf decides by whether it has an owner UUID, and the flag passed at opening is
        // used only without one.
        return shelf != null ? shelf.getOwnerUuid() != null : isOwnerBound;
    }

    public boolean isOwnerMode() {
        return isOwnerMode;
    }

    public class_1799 getSlotItem(int slot) {
        var shelf = liveShelf();
        return shelf != null ? shelf.method_5438(slot) : shelfContainer.method_5438(slot);
    }

    public int getSlotPrice(int slot) {
        // Slots outside zero to three cost zero and never index the array.
        if (slot < 0 || slot >= 4) return 0;
        if (player != null && player.method_37908().method_8321(blockPos) instanceof ShopChestBlockEntity shelf) return shelf.getSlotPrice(slot);
        return localPrices[slot];
    }

    public boolean isProductEditor() {
        return isProductEditor;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // In owner mode on an owned shelf, the player must also pass authorized, so losing manage
        // rights ends use of the menu.
        return !closed && this.player == player && shelfContainer.method_5443(player) && (!isOwnerMode || !isOwnerBound() || authorized(player));
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // Returning the empty stack makes shift-click transfers move nothing.
        return class_1799.field_8037;
    }

    @Override
    public void method_7595(class_1657 player) {
        // The flag is set before the base close so any later accept or usability check is refused.
        closed = true;
        super.method_7595(player);
        // This pairs with the open call made on the container in the constructor.
        shelfContainer.method_5432(player);
    }
}
