// Stand-in for Minecraft 1.20.1's Slot (class_1735), written from the mod's calls.
package net.minecraft;

public class class_1735 {
    public final class_1263 inventory;
    private final int index;
    public final int field_7873, field_7872;
    public int field_7874;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public int method_34266() { return index; }

    public class_1799 method_7677() { return inventory.method_5438(index); }
    public boolean method_7681() { return !method_7677().method_7960(); }

    public void setStack(class_1799 stack) {
        inventory.method_5447(index, stack);
        inventory.method_5431();
    }

    /** A plain slot takes any stack; the inventory's own check is not asked. */
    public boolean method_7680(class_1799 stack) { return true; }

    public class_1799 takeStack(int amount) {
        class_1799 taken = inventory.method_5434(index, amount);
        inventory.method_5431();
        return taken;
    }
}
