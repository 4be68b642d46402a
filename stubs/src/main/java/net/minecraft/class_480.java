// Stand-in for Minecraft 1.20.1's Generic3x3ContainerScreen: the screen of a 3x3 container; only its slots and labels show.
package net.minecraft;

public class class_480 extends class_465<class_1716> {
    public class_480(class_1716 handler, class_1661 inventory, class_2561 title) { super(handler, inventory, title); }

    @Override protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {}
}
