// Stand-in for Minecraft 1.20.1's Screen (class_437), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 implements class_4069, class_4068 {
    /** Whether shift is held, as the host's input says. */
    public static boolean shiftDown;

    protected final class_2561 title;
    protected class_310 field_22787;
    public int field_22789, field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;
    private boolean focusedSelf;

    protected class_437(class_2561 title) { this.title = title; }

    public class_2561 getTitle() { return title; }

    /**
     * Reads the static flag above rather than the keyboard, while Minecraft's Screen checks
     * whether either shift key is pressed.
     */
    public static boolean method_25442() { return shiftDown; }

    /** Opened (or resized): takes the client and size, forgets its widgets and lays itself out again. */
    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_37067();
        method_25395(null);
        method_25426();
    }

    protected void method_25426() {}

    public void tick() {}

    protected <T extends class_364 & class_4068> T method_37063(T widget) {
        children.add(widget);
        drawables.add(widget);
        return widget;
    }

    protected void method_37067() {
        children.clear();
        drawables.clear();
    }

    @Override public List<? extends class_364> children() { return children; }
    @Override public class_364 getFocused() { return focused; }

    @Override public void method_25395(class_364 element) {
        if (focused != null && focused != element) focused.method_25365(false);
        focused = element;
        if (element != null) element.method_25365(true);
    }

    @Override public void method_25365(boolean value) { focusedSelf = value; }
    @Override public boolean method_25370() { return focusedSelf; }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4068 d : drawables) d.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Draws nothing here, while Minecraft's Screen darkens the world behind it or draws a
     * background texture.
     */
    public void method_25420(class_332 context) {}

    /** Escape closes the screen; other keys go to the focused widget. */
    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here, while Minecraft's Screen first asks whether it should close
        // on escape.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return class_4069.super.method_25404(keyCode, scanCode, modifiers);
    }

    public void method_25419() { field_22787.setScreen(null); }
}
