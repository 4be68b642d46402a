// Stand-in for Minecraft 1.20.1's Slot (class_1735), written from the mod's calls.
package net.minecraft;

public class class_1735 {
    public final class_1263 inventory;
    private final int index;
    public final int x, y;
    public int id;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.index = index;
        this.x = x;
        this.y = y;
    }

    public int getIndex() { return index; }

    public class_1799 method_7677() { return inventory.method_5438(index); }
    public boolean method_7681() { return !method_7677().method_7960(); }

    public void setStack(class_1799 stack) {
        inventory.method_5447(index, stack);
        inventory.method_5431();
    }

    public boolean canInsert(class_1799 stack) { return inventory.method_5437(index, stack); }

    public class_1799 takeStack(int amount) {
        class_1799 taken = inventory.method_5434(index, amount);
        inventory.method_5431();
        return taken;
    }
}
