// Stand-in for Minecraft 1.20.1's HandledScreen (class_465): a screen over a screen handler; its slots show
// the items they hold, and a click on one is sent to the server's handler.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public abstract class class_465<T extends class_1703> extends class_437 implements class_3936<T> {
    protected final T field_2797;
    protected final class_1661 playerInventory;
    protected int field_2792 = 176, field_2779 = 166;
    protected int x, y;
    /** The slot under the mouse in the last frame drawn. */
    private class_1735 focusedSlot;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.playerInventory = inventory;
    }

    @Override protected void method_25426() {
        x = (field_22789 - field_2792) / 2;
        y = (field_22790 - field_2779) / 2;
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    /** The title and the inventory label, relative to the screen's corner. */
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51433(field_22793, title.getString(), 8, 6, 0x404040, false);
        // Minecraft always draws the player inventory's display name here; this stub draws the
        // player's name instead, and only when the handler has slots.
        if (!field_2797.field_7761.isEmpty()) context.method_51433(field_22793, playerInventory.field_7546.method_5477().getString(), 8, field_2779 - 94, 0x404040, false);
    }

    protected void method_2380(class_332 context, int mouseX, int mouseY) {}

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        focusedSlot = slotAt(mouseX, mouseY);
        method_2389(context, delta, mouseX, mouseY);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0);
        for (class_1735 slot : field_2797.field_7761) {
            context.method_51427(slot.method_7677(), slot.field_7873, slot.field_7872);
            context.method_51431(field_22793, slot.method_7677(), slot.field_7873, slot.field_7872);
        }
        method_2388(context, mouseX, mouseY);
        context.method_51448().method_22909();
    }

    /** A click that no widget takes goes to the slot under it: shift moves the stack across, else it is picked up or put down. */
    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        class_1735 slot = slotAt(mouseX, mouseY);
        if (slot == null) return false;
        field_22787.getConnection().clickSlot(field_2797.field_7763, slot.field_7874, button, method_25442() ? class_1713.field_7794 : class_1713.field_7790);
        return true;
    }

    private class_1735 slotAt(double mouseX, double mouseY) {
        for (class_1735 slot : field_2797.field_7761)
            if (mouseX >= x + slot.field_7873 - 1 && mouseX < x + slot.field_7873 + 17 && mouseY >= y + slot.field_7872 - 1 && mouseY < y + slot.field_7872 + 17) return slot;
        return null;
    }

    /** The inventory key (E) closes the screen; a number key swaps the slot under the mouse with that hotbar slot. */
    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (super.method_25404(keyCode, scanCode, modifiers)) return true;
        // Minecraft matches the inventory key binding here; this stub always takes E.
        if (keyCode == GLFW.GLFW_KEY_E) {
            method_25419();
            return true;
        }
        if (keyCode < GLFW.GLFW_KEY_1 || keyCode > GLFW.GLFW_KEY_9 || focusedSlot == null) return false;
        field_22787.getConnection().clickSlot(field_2797.field_7763, focusedSlot.field_7874, keyCode - GLFW.GLFW_KEY_1, class_1713.field_7791);
        return true;
    }

    protected void method_37432() {}

    @Override public void tick() { method_37432(); }

    /** Closing the screen closes the handler, here and on the server. */
    @Override public void method_25419() {
        field_22787.field_1724.closeHandledScreen();
        super.method_25419();
    }
}
