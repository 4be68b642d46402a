// Stand-in for Minecraft 1.20.1's DefaultedRegistry (class_7922): a registry whose lookups of an unknown id give a default entry.
package net.minecraft;

public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;

    public class_7922(String name, String defaultId) {
        super(name);
        this.defaultId = new class_2960(defaultId);
    }

    @Override public T method_10223(class_2960 id) {
        T value = super.method_10223(id);
        return value != null ? value : super.method_10223(defaultId);
    }
}
