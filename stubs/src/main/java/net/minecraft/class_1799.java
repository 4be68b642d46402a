// Stand-in for Minecraft 1.20.1's ItemStack (class_1799), written from the mod's calls.
package net.minecraft;

import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null, 0);

    private final class_1792 item;
    private int count;
    private class_2487 nbt;

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public class_1792 method_7909() { return method_7960() ? class_1802.AIR : item; }
    public int method_7947() { return method_7960() ? 0 : count; }
    public void method_7939(int count) { this.count = count; }
    public void method_7933(int amount) { method_7939(count + amount); }
    public void method_7934(int amount) { method_7933(-amount); }
    public boolean method_7960() { return item == null || item == class_1802.AIR || count <= 0; }
    public int method_7914() { return method_7909().method_7882(); }
    public boolean method_31574(class_1792 other) { return method_7909() == other; }

    public boolean method_7985() { return !method_7960() && nbt != null && !nbt.method_33133(); }
    public class_2487 method_7969() { return nbt; }
    public void setNbt(class_2487 nbt) { this.nbt = nbt; }

    public class_2487 method_7948() {
        if (nbt == null) nbt = new class_2487();
        return nbt;
    }

    /** Splits off up to the amount into a new stack, taking it from this one. */
    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, method_7947());
        class_1799 part = method_7972();
        part.method_7939(taken);
        method_7934(taken);
        return part;
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        if (nbt != null) copy.nbt = nbt.method_10553();
        return copy;
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && Objects.equals(a.method_7969(), b.method_7969());
    }

    public class_2487 method_7953(class_2487 out) {
        out.method_10582("id", String.valueOf(class_7923.field_41178.getId(method_7909())));
        out.method_10567("Count", (byte) method_7947());
        if (nbt != null) out.method_10566("tag", nbt.method_10553());
        return out;
    }

    public static class_1799 method_7915(class_2487 tag) {
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(new class_2960(tag.method_10558("id"))), tag.getByte("Count"));
        if (tag.method_10573("tag", class_2520.COMPOUND)) stack.nbt = tag.method_10562("tag").method_10553();
        return stack.method_7960() ? field_8037 : stack;
    }

    /** The custom name kept under display.Name as JSON. */
    public class_1799 method_7977(class_2561 name) {
        class_2487 display = method_7948().method_10562("display");
        display.method_10582("Name", class_2561.class_2562.method_10867(name));
        nbt.method_10566("display", display);
        return this;
    }

    public class_2561 method_7964() {
        // A name whose JSON is malformed throws here, where the real stack drops the name and
        // falls back to the item's own.
        if (nbt != null && !nbt.method_10562("display").method_10558("Name").isEmpty())
            return fromJson(JsonParser.parseString(nbt.method_10562("display").method_10558("Name")));
        class_2960 id = class_7923.field_41178.getId(method_7909());
        return class_2561.method_43471((method_7909() instanceof class_1747 ? "block." : "item.") + id.getNamespace() + "." + id.getPath());
    }

    /**
     * Reads only the text, translate and extra keys, so styles and translation arguments are lost;
     * the real text serializer keeps them.
     */
    private static class_5250 fromJson(JsonElement json) {
        if (!json.isJsonObject()) return class_2561.method_43470(json.getAsString());
        JsonObject o = json.getAsJsonObject();
        class_5250 text = o.has("translate") ? class_2561.method_43471(o.get("translate").getAsString()) : class_2561.method_43470(o.has("text") ? o.get("text").getAsString() : "");
        if (o.has("extra")) o.getAsJsonArray("extra").forEach(e -> text.method_10852(fromJson(e)));
        return text;
    }

    @Override public String toString() {
        return method_7960() ? "empty" : class_7923.field_41178.getId(item) + " x" + count + (method_7985() ? " " + nbt : "");
    }
}
