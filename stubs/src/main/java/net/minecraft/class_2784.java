// Stand-in for Minecraft 1.20.1's WorldBorder (class_2784), written from the mod's calls.
package net.minecraft;

public class class_2784 {
    private final double radius;

    public class_2784(double radius) { this.radius = radius; }

    /**
     * The border is centred on 0,0 here; the game's border has a settable centre.
     */
    public boolean method_11952(class_2338 pos) { return Math.abs(pos.method_10263() + .5) < radius && Math.abs(pos.method_10260() + .5) < radius; }
}
