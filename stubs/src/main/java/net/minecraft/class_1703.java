// Stand-in for Minecraft 1.20.1's ScreenHandler (class_1703): slots, synced int properties and the cursor stack.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    private final class_3917<?> type;
    public final int field_7763;
    public final class_2371<class_1735> field_7761 = class_2371.of();
    private final List<class_3915> properties = new ArrayList<>();
    private class_1799 cursor = class_1799.field_8037;
    /** The client's copy of this handler, which the server keeps in step. */
    private class_1703 clientCopy;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    public class_3917<?> getType() { return type; }
    public void setClientCopy(class_1703 copy) { clientCopy = copy; }

    protected class_1735 addSlot(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    protected class_3915 method_17362(class_3915 property) {
        properties.add(property);
        return property;
    }

    public abstract boolean method_7597(class_1657 player);

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public boolean method_7604(class_1657 player, int id) { return false; }

    /** Copies the properties and the slot contents to the client's copy. */
    public void method_7623() {
        // The copy is written straight into a client-side handler object, where Minecraft sends
        // packets.
        if (clientCopy == null) return;
        for (int i = 0; i < properties.size() && i < clientCopy.properties.size(); i++)
            clientCopy.properties.get(i).method_17404(properties.get(i).method_17407());
        for (int i = 0; i < field_7761.size() && i < clientCopy.field_7761.size(); i++) {
            class_1735 slot = clientCopy.field_7761.get(i);
            slot.inventory.method_5447(slot.method_34266(), field_7761.get(i).method_7677().method_7972());
        }
        clientCopy.cursor = cursor.method_7972();
    }

    /** A click on a slot: pick up, put down or swap with the cursor (button 1 takes or puts half / one), shift-click, or a swap with a hotbar slot. */
    public void method_7593(int index, int button, class_1713 action, class_1657 player) {
        // Any index outside the slots is ignored here, while Minecraft drops the cursor stack on a
        // click outside the screen.
        if (index < 0 || index >= field_7761.size()) return;
        class_1735 slot = field_7761.get(index);
        if (action == class_1713.field_7794) {
            while (!method_7601(player, index).method_7960() && slot.method_7681()) {}
            return;
        }
        if (action == class_1713.field_7791) {
            class_1799 hotbar = player.method_31548().method_5438(button);
            if (!hotbar.method_7960() && !slot.method_7680(hotbar)) return;
            player.method_31548().method_5447(button, slot.method_7677());
            slot.setStack(hotbar);
            return;
        }
        class_1799 held = slot.method_7677();
        if (cursor.method_7960()) {
            if (!held.method_7960()) cursor = slot.takeStack(button == 0 ? held.method_7947() : (held.method_7947() + 1) / 2);
        } else if (slot.method_7680(cursor)) {
            if (held.method_7960()) {
                slot.setStack(cursor.method_7971(button == 0 ? cursor.method_7947() : 1));
            } else if (class_1799.method_31577(held, cursor)) {
                int moved = Math.min(button == 0 ? cursor.method_7947() : 1, held.method_7914() - held.method_7947());
                held.method_7933(moved);
                cursor.method_7934(moved);
                slot.setStack(held);
            } else {
                slot.setStack(cursor);
                cursor = held;
            }
        }
        if (cursor.method_7960()) cursor = class_1799.field_8037;
    }

    /** Moves the stack into the slots from start to end (exclusive), joining stacks first; true if any moved. */
    protected boolean insertItem(class_1799 stack, int start, int end) {
        int before = stack.method_7947();
        for (int i = start; i < end && !stack.method_7960(); i++) {
            class_1735 slot = field_7761.get(i);
            class_1799 held = slot.method_7677();
            if (held.method_7960() || !class_1799.method_31577(held, stack)) continue;
            int moved = Math.min(stack.method_7947(), held.method_7914() - held.method_7947());
            if (moved <= 0) continue;
            held.method_7933(moved);
            stack.method_7934(moved);
            slot.setStack(held);
        }
        for (int i = start; i < end && !stack.method_7960(); i++) {
            class_1735 slot = field_7761.get(i);
            if (!slot.method_7681() && slot.method_7680(stack)) slot.setStack(stack.method_7971(stack.method_7914()));
        }
        return stack.method_7947() < before;
    }

    /** The screen closed: the cursor stack goes back to the player. */
    public void method_7595(class_1657 player) {
        if (!cursor.method_7960() && player instanceof class_3222) {
            // Only a stack that fits nowhere at all is dropped here; Minecraft drops whatever part
            // does not fit.
            if (!player.method_31548().method_7394(cursor)) player.method_7328(cursor, false);
            cursor = class_1799.field_8037;
        }
    }
}
