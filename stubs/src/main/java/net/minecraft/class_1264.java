// Stand-in for Minecraft 1.20.1's ItemScatterer (class_1264): drops stacks into the world as item entities.
package net.minecraft;

public final class class_1264 {
    private class_1264() {}

    public static void method_5449(class_1937 world, double x, double y, double z, class_1799 stack) {
        // One unscattered entity here; Minecraft splits the stack randomly.
        if (!stack.method_7960() && world instanceof class_3218 server) server.spawnItem(x, y, z, stack.method_7972());
        stack.method_7939(0);
    }

    public static void method_5451(class_1937 world, class_2338 pos, class_1263 inventory) {
        for (int i = 0; i < inventory.method_5439(); i++)
            method_5449(world, pos.method_10263() + .5, pos.method_10264() + .5, pos.method_10260() + .5, inventory.method_5438(i));
    }
}
