// Stand-in for Minecraft 1.20.1's ItemPlacementContext (class_1750): placement goes to the clicked block when it gives way, else next to it.
package net.minecraft;

public class class_1750 extends class_1838 {
    private final class_2338 placePos;

    public class_1750(class_1838 context) {
        super(context.method_8045(), context.method_8036(), context.getHand(), context.getStack(), context.getHitResult(), context.method_8042());
        class_2338 clicked = context.method_8037();
        this.placePos = context.method_8045().method_8320(clicked).method_26166(this) ? clicked : clicked.method_10093(context.getHitResult().getSide());
    }

    @Override public class_2338 method_8037() { return placePos; }
}
