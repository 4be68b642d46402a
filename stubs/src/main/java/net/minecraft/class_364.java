// Stand-in for Minecraft 1.20.1's Element (class_364): something on a screen that takes mouse and key input.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; }
    default boolean method_25406(double mouseX, double mouseY, int button) { return false; }
    default boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) { return false; }
    default boolean method_25401(double mouseX, double mouseY, double amount) { return false; }
    default boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
    default boolean method_25400(char chr, int modifiers) { return false; }
    void method_25365(boolean focused);
    boolean method_25370();
}
