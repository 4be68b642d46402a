// Stand-in for Minecraft 1.20.1's Item (class_1792), written from the mod's calls.
package net.minecraft;

import java.util.List;

public class class_1792 implements class_1935 {
    private final int maxCount;

    public class_1792(class_1793 settings) { this.maxCount = settings.maxCount; }

    @Override public class_1792 asItem() { return this; }

    public int method_7882() { return maxCount; }

    /** Right-click in the air; plain items pass. */
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1271.pass(user.method_5998(hand));
    }

    /** Right-click on a block after the block's own use passed; plain items pass. */
    public class_1269 method_7884(class_1838 context) { return class_1269.field_5811; }

    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip, class_1836 context) {}

    @Override public String toString() { return String.valueOf(class_7923.field_41178.getId(this)); }

    public static class class_1793 {
        int maxCount = 64;

        public class_1793 method_7889(int maxCount) { this.maxCount = maxCount; return this; }
    }
}
