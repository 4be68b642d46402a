// Stand-in for Minecraft 1.20.1's ItemEntity (class_1542): a dropped stack lying in the world.
package net.minecraft;

import java.util.UUID;

public class class_1542 extends class_1297 {
    public class_1542(class_1937 world, double x, double y, double z) {
        super(world, UUID.randomUUID());
        setPosition(x, y, z);
    }
}
