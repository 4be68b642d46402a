// Stand-in for Minecraft 1.20.1's PacketByteBuf (class_2540): a netty buffer with the game's value encodings; what is written reads back.
package net.minecraft;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.DuplicatedByteBuf;
import io.netty.buffer.Unpooled;

@SuppressWarnings("deprecation")
public class class_2540 extends DuplicatedByteBuf {
    public class_2540(ByteBuf parent) { super(parent); }

    /** A fresh buffer holding the readable bytes of the given one. */
    public static class_2540 copyOf(ByteBuf buf) { return new class_2540(Unpooled.copiedBuffer(buf.slice())); }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /**
     * Unlike the game, the encoded UTF-8 byte count is not checked against three times maxLength.
     */
    public class_2540 method_10788(String text, int maxLength) {
        if (text.length() > maxLength) throw new IllegalStateException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = method_10816();
        if (length > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        byte[] bytes = new byte[length];
        readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        return text;
    }

    public class_2540 method_10797(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() { return new UUID(readLong(), readLong()); }

    public class_2540 method_10807(class_2338 pos) {
        writeLong(pos.method_10063());
        return this;
    }

    public class_2338 method_10811() { return class_2338.method_10092(readLong()); }

    public class_2540 method_10812(class_2960 id) { return method_10788(id.toString(), 32767); }
    public class_2960 method_10810() { return new class_2960(method_10800(32767)); }

    public class_2540 method_10817(Enum<?> value) { return method_10804(value.ordinal()); }
    public <T extends Enum<T>> T method_10818(Class<T> type) { return type.getEnumConstants()[method_10816()]; }

    /** A compound, or a single 0 byte for none. */
    public class_2540 method_10794(class_2487 nbt) {
        // Unlike the game in this version, no empty root name follows the type byte.
        if (nbt == null) writeByte(0);
        else try {
            writeByte(class_2520.COMPOUND);
            nbt.write(new ByteBufOutputStream(this));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public class_2487 method_10798() {
        // No size limit applies while reading, unlike the game's size tracker.
        byte type = readByte();
        if (type == 0) return null;
        if (type != class_2520.COMPOUND) throw new IllegalStateException("Expected a compound, found NBT type " + type);
        try {
            return class_2487.readBody(new ByteBufInputStream(this));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public class_2540 method_10793(class_1799 stack) {
        writeBoolean(!stack.method_7960());
        if (stack.method_7960()) return this;
        // The item goes as its identifier string; the game sends its numeric registry id as a
        // VarInt.
        method_10812(class_7923.field_41178.getId(stack.method_7909()));
        writeByte(stack.method_7947());
        return method_10794(stack.method_7969());
    }

    public class_1799 method_10819() {
        if (!readBoolean()) return class_1799.field_8037;
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(method_10810()), readByte());
        stack.setNbt(method_10798());
        return stack;
    }
}
