// Stand-in for Minecraft 1.20.1's BooleanProperty (class_2746), written from the mod's calls.
package net.minecraft;

import java.util.List;

public class class_2746 extends class_2769<Boolean> {
    private class_2746(String name) { super(name, Boolean.class); }

    public static class_2746 method_11825(String name) { return new class_2746(name); }

    @Override public List<Boolean> getValues() { return List.of(true, false); }
}
