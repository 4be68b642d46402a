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
        // The container's plain slots take any item, so the wallet's nine slots are replaced by
        // ones that ask the inventory, which takes yen only.
        for (int i = 0; i < 9; i++) {
            class_1735 plain = this.field_7761.get(i);
            class_1735 slot = new class_1735(inventory, i, plain.field_7873, plain.field_7872) {
                @Override public boolean method_7680(class_1799 stack) { return inventory.method_5437(method_34266(), stack); }
            };
            slot.field_7874 = i;
            this.field_7761.set(i, slot);
        }
    }

    /**
     * Ignores any click on a slot that holds a wallet, and any number-key swap with a hotbar slot
     * that holds one, so the open wallet cannot be moved while its inventory is shown.
     */
    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (actionType == class_1713.field_7791 && player.method_31548().method_5438(button).method_31574(ModItems.WALLET)) return;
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
