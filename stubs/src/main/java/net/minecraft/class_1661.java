// Stand-in for Minecraft 1.20.1's PlayerInventory (class_1661): 36 main slots (0-8 the hotbar), 4 armour, 1 off hand.
package net.minecraft;

import java.util.List;

public class class_1661 implements class_1263 {
    public static final int MAIN_SIZE = 36, OFF_HAND_SLOT = 40;

    public final class_1657 field_7546;
    private final class_2371<class_1799> stacks = class_2371.method_10213(41, class_1799.field_8037);
    public int selectedSlot;

    public class_1661(class_1657 player) { this.field_7546 = player; }

    public class_1799 getMainHandStack() { return stacks.get(selectedSlot); }

    @Override public int method_5439() { return stacks.size(); }
    @Override public boolean method_5442() { return stacks.stream().allMatch(class_1799::method_7960); }
    @Override public class_1799 method_5438(int slot) { return slot >= 0 && slot < stacks.size() ? stacks.get(slot) : class_1799.field_8037; }
    @Override public class_1799 method_5434(int slot, int amount) { return class_1262.method_5430(stacks, slot, amount); }
    @Override public class_1799 method_5441(int slot) { return class_1262.method_5428(stacks, slot); }
    @Override public void method_5447(int slot, class_1799 stack) { stacks.set(slot, stack); }
    /**
     * Does nothing here; Minecraft's inventory counts each change.
     */
    @Override public void method_5431() {}
    @Override public boolean method_5443(class_1657 player) { return player == field_7546; }
    @Override public void method_5448() { stacks.clear(); }

    /**
     * Puts the stack into the inventory: first onto stacks it can join (main hand, off hand, then the main
     * slots), then into empty main slots. What does not fit stays in the stack; true when some of it went in.
     */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before = stack.method_7947();
        for (int slot : mergeOrder()) {
            class_1799 held = stacks.get(slot);
            if (held.method_7960() || !class_1799.method_31577(held, stack)) continue;
            int moved = Math.min(stack.method_7947(), held.method_7914() - held.method_7947());
            if (moved > 0) { held.method_7933(moved); stack.method_7934(moved); }
            if (stack.method_7960()) return true;
        }
        for (int slot = 0; slot < MAIN_SIZE && !stack.method_7960(); slot++) {
            if (!stacks.get(slot).method_7960()) continue;
            stacks.set(slot, stack.method_7971(stack.method_7914()));
        }
        // Creative players get no special case here; Minecraft empties the stack and returns true
        // for them.
        return stack.method_7947() < before;
    }

    private List<Integer> mergeOrder() {
        List<Integer> order = new java.util.ArrayList<>(List.of(selectedSlot, OFF_HAND_SLOT));
        for (int i = 0; i < MAIN_SIZE; i++) if (i != selectedSlot) order.add(i);
        return order;
    }

    public class_2487 writeNbt(class_2487 nbt) { return class_1262.method_5426(nbt, stacks); }

    public void readNbt(class_2487 nbt) {
        stacks.clear();
        class_1262.method_5429(nbt, stacks);
    }

    /** Makes this inventory a copy of the other (the client's copy of the server's). */
    public void copyFrom(class_1661 other) {
        for (int i = 0; i < stacks.size(); i++) stacks.set(i, other.stacks.get(i).method_7972());
        selectedSlot = other.selectedSlot;
    }
}
