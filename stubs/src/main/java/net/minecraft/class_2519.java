// Stand-in for Minecraft 1.20.1's NbtString (class_2519), written from the mod's calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2519 implements class_2520 {
    private final String value;

    private class_2519(String value) { this.value = value; }

    public static class_2519 method_23256(String value) { return new class_2519(value); }

    @Override public byte getType() { return STRING; }
    @Override public class_2520 copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(value); }
    @Override public String method_10714() { return value; }
    @Override public boolean equals(Object o) { return o instanceof class_2519 s && s.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    /**
     * Only quotes are escaped; the game also escapes backslashes and may use single quotes.
     */
    @Override public String toString() { return "\"" + value.replace("\"", "\\\"") + "\""; }
}
