// Stand-in for Minecraft 1.20.1's Generic3x3ContainerScreenHandler (class_1716): a 3x3 container above the player's inventory.
package net.minecraft;

public class class_1716 extends class_1703 {
    private final class_1263 inventory;

    public class_1716(int syncId, class_1661 playerInventory) { this(syncId, playerInventory, new class_1277(9)); }

    public class_1716(int syncId, class_1661 playerInventory, class_1263 inventory) {
        super(class_3917.GENERIC_3X3, syncId);
        this.inventory = inventory;
        inventory.method_5435(playerInventory.field_7546);
        for (int i = 0; i < 9; i++) addSlot(new class_1735(inventory, i, 62 + i % 3 * 18, 17 + i / 3 * 18));
        for (int i = 0; i < 27; i++) addSlot(new class_1735(playerInventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        for (int i = 0; i < 9; i++) addSlot(new class_1735(playerInventory, i, 8 + i * 18, 142));
    }

    @Override public boolean method_7597(class_1657 player) { return inventory.method_5443(player); }

    /** Shift-click: container slots go to the player's inventory, the player's slots go to the container. */
    @Override public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = field_7761.get(index);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        // Container stacks fill the player's slots from slot 9 upward; the real handler fills them
        // from the last slot backward.
        boolean moved = index < 9 ? insertItem(stack, 9, field_7761.size()) : insertItem(stack, 0, 9);
        if (!moved) return class_1799.field_8037;
        slot.setStack(stack.method_7960() ? class_1799.field_8037 : stack);
        return original;
    }

    @Override public void method_7595(class_1657 player) {
        super.method_7595(player);
        inventory.method_5432(player);
    }
}
