// Stand-in for Minecraft 1.20.1's NbtElement (class_2520), written from the mod's calls.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    byte BYTE = 1, INT = 3, LONG = 4, FLOAT = 5, STRING = 8, LIST = 9, COMPOUND = 10, INT_ARRAY = 11;

    byte getType();

    class_2520 copy();

    void write(DataOutput out) throws IOException;

    /** Text form of the element, as NBT prints it. */
    String method_10714();

    /**
     * Only eight types are read; short, double, byte array and long array throw here, though the
     * game reads them.
     */
    static class_2520 read(byte type, DataInput in) throws IOException {
        switch (type) {
            case STRING: return class_2519.method_23256(in.readUTF());
            case COMPOUND: return class_2487.readBody(in);
            case LIST: return class_2499.readBody(in);
            case INT_ARRAY: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new NbtValue(values);
            }
            case BYTE: return new NbtValue(in.readByte());
            case INT: return new NbtValue(in.readInt());
            case LONG: return new NbtValue(in.readLong());
            case FLOAT: return new NbtValue(in.readFloat());
            default: throw new IOException("unknown NBT type " + type);
        }
    }
}
