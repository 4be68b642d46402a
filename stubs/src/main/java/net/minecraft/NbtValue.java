// Stand-in for the numeric and int-array NBT elements of Minecraft 1.20.1 (byte, int, long, float, int array).
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

final class NbtValue implements class_2520 {
    final Object value;

    NbtValue(Object value) { this.value = value; }

    @Override public byte getType() {
        if (value instanceof Byte) return BYTE;
        if (value instanceof Integer) return INT;
        if (value instanceof Long) return LONG;
        if (value instanceof Float) return FLOAT;
        return INT_ARRAY;
    }

    boolean isNumber() { return value instanceof Number; }

    Number number() { return value instanceof Number n ? n : 0; }

    @Override public class_2520 copy() { return value instanceof int[] a ? new NbtValue(a.clone()) : this; }

    @Override public void write(DataOutput out) throws IOException {
        if (value instanceof Byte b) out.writeByte(b);
        else if (value instanceof Integer i) out.writeInt(i);
        else if (value instanceof Long l) out.writeLong(l);
        else if (value instanceof Float f) out.writeFloat(f);
        else {
            int[] a = (int[]) value;
            out.writeInt(a.length);
            for (int v : a) out.writeInt(v);
        }
    }

    @Override public String method_10714() {
        if (value instanceof Byte b) return b + "b";
        if (value instanceof Long l) return l + "L";
        if (value instanceof Float f) return f + "f";
        // Spaces the items as "[I; 1, 2]", where Minecraft writes an int array as "[I;1,2]".
        if (value instanceof int[] a) return Arrays.toString(a).replace("[", "[I; ");
        return String.valueOf(value);
    }

    @Override public boolean equals(Object o) {
        return o instanceof NbtValue other && (value instanceof int[] a ? other.value instanceof int[] b && Arrays.equals(a, b) : value.equals(other.value));
    }

    @Override public int hashCode() { return value instanceof int[] a ? Arrays.hashCode(a) : value.hashCode(); }

    @Override public String toString() { return method_10714(); }
}
