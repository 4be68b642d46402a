// Stand-in for Minecraft 1.20.1's RenderLayer (class_1921): a named layer; nothing is drawn with it.
package net.minecraft;

public class class_1921 {
    private static final class_1921 CUTOUT = new class_1921("cutout");
    private final String name;

    private class_1921(String name) { this.name = name; }

    public static class_1921 method_23581() { return CUTOUT; }
    public static class_1921 method_23578(class_2960 texture) { return new class_1921("entity_cutout_no_cull " + texture); }

    @Override public String toString() { return name; }
}
