// Stand-in for Minecraft 1.20.1's AbstractNbtList (class_2483), written from the mod's calls.
package net.minecraft;

import java.util.AbstractList;

public abstract class class_2483<T extends class_2520> extends AbstractList<T> implements class_2520 {
    /** Replaces the element at the index and returns the one it held. */
    public abstract class_2520 method_10606(int index, class_2520 element);
}
