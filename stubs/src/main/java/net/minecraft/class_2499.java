// Stand-in for Minecraft 1.20.1's NbtList (class_2499), written from the mod's calls.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();

    @Override public byte getType() { return LIST; }

    /** Type of the elements held, 0 while empty. */
    public byte heldType() { return items.isEmpty() ? 0 : items.get(0).getType(); }

    @Override public class_2520 get(int index) { return items.get(index); }
    @Override public int size() { return items.size(); }

    @Override public void add(int index, class_2520 element) {
        // This stub accepts an element of type 0 into an empty list, unlike Minecraft, which
        // refuses end elements.
        if (!items.isEmpty() && element.getType() != heldType())
            throw new UnsupportedOperationException("NBT list holds type " + heldType() + ", not " + element.getType());
        items.add(index, element);
    }

    /**
     * This stub does no type check on set, so an element of another type can replace one, unlike
     * Minecraft's list, which throws UnsupportedOperationException on a mismatched type.
     */
    @Override public class_2520 set(int index, class_2520 element) { return items.set(index, element); }
    /** Replaces the element at the index and returns the one it held. */
    public class_2520 method_10606(int index, class_2520 element) { return set(index, element); }
    @Override public class_2520 remove(int index) { return items.remove(index); }

    public class_2487 method_10602(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof class_2487 c ? c : new class_2487();
    }

    public String method_10608(int index) {
        return index >= 0 && index < items.size() ? items.get(index).method_10714() : "";
    }

    public class_2499 method_10612() {
        class_2499 copy = new class_2499();
        for (class_2520 e : items) copy.items.add(e.copy());
        return copy;
    }

    @Override public class_2520 copy() { return method_10612(); }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(heldType());
        out.writeInt(items.size());
        for (class_2520 e : items) e.write(out);
    }

    static class_2499 readBody(DataInput in) throws IOException {
        byte type = in.readByte();
        int size = in.readInt();
        class_2499 list = new class_2499();
        for (int i = 0; i < size; i++) list.items.add(class_2520.read(type, in));
        return list;
    }

    @Override public String method_10714() { return items.toString(); }
    @Override public String toString() { return method_10714(); }
}
