// Stand-in for Minecraft 1.20.1's ItemUsageContext (class_1838), written from the mod's calls.
package net.minecraft;

public class class_1838 {
    private final class_1937 world;
    private final class_1657 player;
    private final class_1268 hand;
    private final class_1799 stack;
    private final class_3965 hit;
    private final class_2350 playerFacing;

    public class_1838(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit, class_2350 playerFacing) {
        this.world = world;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.hit = hit;
        this.playerFacing = playerFacing;
    }

    public class_2338 method_8037() { return hit.getBlockPos(); }
    public class_1937 method_8045() { return world; }
    public class_1657 method_8036() { return player; }
    public class_1268 getHand() { return hand; }
    public class_1799 getStack() { return stack; }
    public class_3965 getHitResult() { return hit; }
    /**
     * Returns whatever facing the constructor was given; the real context works it out from the
     * player's yaw.
     */
    public class_2350 method_8042() { return playerFacing; }
}
