// Stand-in for Minecraft 1.20.1's Random (class_5819), written from the mod's calls.
package net.minecraft;

public final class class_5819 {
    private final java.util.Random random = new java.util.Random();

    private class_5819() {}

    public static class_5819 method_43047() { return new class_5819(); }

    public int method_43048(int bound) { return random.nextInt(bound); }
}
