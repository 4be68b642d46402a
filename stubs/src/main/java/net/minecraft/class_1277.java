// Stand-in for Minecraft 1.20.1's SimpleInventory (class_1277), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1277 implements class_1263 {
    private final class_2371<class_1799> stacks;
    private final List<class_1265> listeners = new ArrayList<>();

    public class_1277(int size) { stacks = class_2371.method_10213(size, class_1799.field_8037); }

    public void method_5489(class_1265 listener) { listeners.add(listener); }

    @Override public int method_5439() { return stacks.size(); }
    @Override public boolean method_5442() { return stacks.stream().allMatch(class_1799::method_7960); }
    @Override public class_1799 method_5438(int slot) { return slot >= 0 && slot < stacks.size() ? stacks.get(slot) : class_1799.field_8037; }

    @Override public class_1799 method_5434(int slot, int amount) {
        class_1799 taken = class_1262.method_5430(stacks, slot, amount);
        if (!taken.method_7960()) method_5431();
        return taken;
    }

    @Override public class_1799 method_5441(int slot) { return class_1262.method_5428(stacks, slot); }

    @Override public void method_5447(int slot, class_1799 stack) {
        // Keeps any count; Minecraft caps a non-empty stack at the inventory's max stack size.
        stacks.set(slot, stack);
        method_5431();
    }

    @Override public void method_5431() { for (class_1265 l : List.copyOf(listeners)) l.onInventoryChanged(this); }
    @Override public boolean method_5443(class_1657 player) { return true; }
    @Override public void method_5448() { stacks.clear(); method_5431(); }

    /** Fills the slots in order from the listed stacks. */
    public void method_7659(class_2499 list) {
        // Notifies no listener and never merges stacks; Minecraft adds each stack through
        // addStack, which merges equal ones.
        stacks.clear();
        int slot = 0;
        for (int i = 0; i < list.size() && slot < stacks.size(); i++) {
            class_1799 stack = class_1799.method_7915(list.method_10602(i));
            if (!stack.method_7960()) stacks.set(slot++, stack);
        }
    }

    /** The non-empty stacks in slot order. */
    public class_2499 method_7660() {
        class_2499 list = new class_2499();
        for (class_1799 stack : stacks) if (!stack.method_7960()) list.add(stack.method_7953(new class_2487()));
        return list;
    }
}
