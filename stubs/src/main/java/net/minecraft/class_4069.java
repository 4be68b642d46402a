// Stand-in for Minecraft 1.20.1's ParentElement (class_4069): input goes to the children, keys to the focused one.
package net.minecraft;

import java.util.List;

public interface class_4069 extends class_364 {
    List<? extends class_364> children();
    class_364 getFocused();
    void method_25395(class_364 focused);

    @Override default boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : children())
            if (child.method_25402(mouseX, mouseY, button)) {
                // Unlike Minecraft's ParentElement, a left click does not also start dragging
                // here.
                method_25395(child);
                return true;
            }
        return false;
    }

    @Override default boolean method_25401(double mouseX, double mouseY, double amount) {
        // Every child is offered the scroll in turn, while Minecraft offers it only to the element
        // under the mouse.
        for (class_364 child : children()) if (child.method_25401(mouseX, mouseY, amount)) return true;
        return false;
    }

    @Override default boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return getFocused() != null && getFocused().method_25404(keyCode, scanCode, modifiers);
    }

    @Override default boolean method_25400(char chr, int modifiers) {
        return getFocused() != null && getFocused().method_25400(chr, modifiers);
    }
}
