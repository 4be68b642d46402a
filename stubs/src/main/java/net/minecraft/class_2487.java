// Stand-in for Minecraft 1.20.1's NbtCompound (class_2487), written from the mod's calls.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
    /**
     * Keys keep insertion order in this stub, so key sets and written output follow put order,
     * unlike Minecraft's compound, which uses a hash map with no set order.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    @Override public byte getType() { return COMPOUND; }

    public class_2520 get(String key) { return entries.get(key); }

    public class_2520 method_10566(String key, class_2520 element) { return entries.put(key, element); }
    public void method_10567(String key, byte value) { entries.put(key, new NbtValue(value)); }
    public void method_10569(String key, int value) { entries.put(key, new NbtValue(value)); }
    public void method_10544(String key, long value) { entries.put(key, new NbtValue(value)); }
    public void method_10548(String key, float value) { entries.put(key, new NbtValue(value)); }
    public void method_10556(String key, boolean value) { method_10567(key, (byte) (value ? 1 : 0)); }
    public void method_10582(String key, String value) { entries.put(key, class_2519.method_23256(value)); }
    public void method_10539(String key, int[] value) { entries.put(key, new NbtValue(value)); }

    public void method_25927(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        method_10539(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public boolean method_25928(String key) {
        return entries.get(key) instanceof NbtValue v && v.value instanceof int[] a && a.length == 4;
    }

    public UUID method_25926(String key) {
        int[] a = method_10561(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    private Number number(String key) { return entries.get(key) instanceof NbtValue v ? v.number() : 0; }

    public byte getByte(String key) { return number(key).byteValue(); }
    public int method_10550(String key) { return number(key).intValue(); }
    public long method_10537(String key) { return number(key).longValue(); }
    public float method_10583(String key) { return number(key).floatValue(); }
    public boolean method_10577(String key) { return getByte(key) != 0; }

    public String method_10558(String key) { return entries.get(key) instanceof class_2519 s ? s.method_10714() : ""; }

    public int[] method_10561(String key) {
        return entries.get(key) instanceof NbtValue v && v.value instanceof int[] a ? a : new int[0];
    }

    public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }

    /** The list under the key when its elements are of the type (an empty list counts), else a new empty list. */
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.heldType() == type)) return list;
        return new class_2499();
    }

    public boolean method_10545(String key) { return entries.containsKey(key); }

    /** True when the key holds the type; 99 stands for any number. */
    public boolean method_10573(String key, int type) {
        class_2520 e = entries.get(key);
        if (e == null) return false;
        return e.getType() == type || type == 99 && e instanceof NbtValue v && v.isNumber();
    }

    public void method_10551(String key) { entries.remove(key); }
    public Set<String> method_10541() { return entries.keySet(); }
    public boolean method_33133() { return entries.isEmpty(); }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.copy()));
        return copy;
    }

    @Override public class_2520 copy() { return method_10553(); }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            out.writeByte(e.getValue().getType());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    /**
     * No depth or size accounting happens in this stub, unlike Minecraft's reader, which counts
     * bytes against a size tracker and rejects nesting deeper than 512.
     */
    static class_2487 readBody(DataInput in) throws IOException {
        class_2487 tag = new class_2487();
        for (byte type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            tag.entries.put(key, class_2520.read(type, in));
        }
        return tag;
    }

    @Override public String method_10714() {
        StringBuilder out = new StringBuilder("{");
        // Keys are written bare in this stub, unlike Minecraft, which quotes any key with
        // characters outside letters, digits and . _ + -.
        entries.forEach((k, v) -> out.append(out.length() > 1 ? "," : "").append(k).append(':').append(v));
        return out.append('}').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }
    @Override public int hashCode() { return entries.hashCode(); }
    @Override public String toString() { return method_10714(); }
}
