// Stand-in for Minecraft 1.20.1's BedPart (class_2742), written from the mod's calls.
package net.minecraft;

public enum class_2742 implements class_3542 {
    field_12560("head"), FOOT("foot");

    private final String name;

    class_2742(String name) { this.name = name; }

    @Override public String method_15434() { return name; }
}
