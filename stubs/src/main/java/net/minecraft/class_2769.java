// Stand-in for Minecraft 1.20.1's Property (class_2769), written from the mod's calls.
package net.minecraft;

import java.util.List;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected class_2769(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() { return name; }
    public Class<T> getType() { return type; }

    public abstract List<T> getValues();

    public String name(T value) { return value instanceof class_3542 s ? s.method_15434() : String.valueOf(value); }

    /**
     * Only the name; the game's form also lists class and values.
     */
    @Override public String toString() { return name; }
}
