package com.fenvilix.transport;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1716;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

public class WalletMenu extends class_1716 {
    public WalletMenu(int syncId, class_1661 playerInventory, class_1263 inventory) {
        super(syncId, playerInventory, inventory);
    }

    /**
     * Ignores any click on a slot that holds a wallet, so the open wallet cannot be moved while
     * its inventory is shown.
     */
    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Out-of-range indices, such as clicks outside the window, go to the default handling
        // unchanged.
        if (slotIndex >= 0 && slotIndex < this.field_7761.size()) {
            class_1735 clickedSlot = this.field_7761.get(slotIndex);
            if (clickedSlot != null && clickedSlot.method_7681()) {
                class_1799 slotStack = clickedSlot.method_7677();
                if (slotStack.method_31574(ModItems.WALLET)) {
                    return; 
                }
            }
            super.method_7593(slotIndex, button, actionType, player);
            return;
        }
        super.method_7593(slotIndex, button, actionType, player);
    }

    /**
     * Shift-click on a wallet moves nothing; returning the empty stack ends the transfer loop.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        class_1735 clickedSlot = this.field_7761.get(slot);
        if (clickedSlot != null && clickedSlot.method_7681()) {
            class_1799 slotStack = clickedSlot.method_7677();
            if (slotStack.method_31574(ModItems.WALLET)) {
                return class_1799.field_8037;
            }
        }
        return super.method_7601(player, slot);
    }
}
