// Stand-in for Minecraft 1.20.1's Entity (class_1297), written from the mod's calls.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    protected class_1937 world;
    private final UUID uuid;
    private double x, y, z;
    private class_243 velocity = new class_243(0, 0, 0);
    private boolean sneaking;

    protected class_1297(class_1937 world, UUID uuid) {
        this.world = world;
        this.uuid = uuid;
    }

    public UUID method_5667() { return uuid; }
    public class_1937 method_37908() { return world; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setPosition(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public class_2338 method_24515() { return class_2338.ofFloored(x, y, z); }
    /**
     * Always 0.6 wide and 1.8 tall, whatever the entity; the real Entity sizes its box from its
     * type's dimensions.
     */
    public class_238 getBoundingBox() { return new class_238(x - .3, y, z - .3, x + .3, y + 1.8, z + .3); }

    public double method_5649(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }

    public boolean method_5715() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    /**
     * Always true here, unlike the real Entity, which turns false once removed.
     */
    public boolean method_5805() { return true; }
    public boolean method_7325() { return false; }

    public class_243 method_18798() { return velocity; }
    public void method_18800(double vx, double vy, double vz) { velocity = new class_243(vx, vy, vz); }
    /** A sneaking entity lands without bouncing. */
    public boolean method_21750() { return method_5715(); }

    /** Entities other than players ignore messages. */
    public void method_43496(class_2561 message) {}

    public class_2561 method_5477() { return class_2561.method_43470(getClass().getSimpleName()); }
}
