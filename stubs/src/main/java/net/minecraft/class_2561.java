// Stand-in for Minecraft 1.20.1's Text (class_2561), written from the mod's calls.
package net.minecraft;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public interface class_2561 extends class_5348 {
    /** This text's own content: a literal string or a translation key (no language files here, so the key is shown). */
    String content();

    class_2583 getStyle();

    List<class_2561> getSiblings();

    /** The content followed by every sibling's string. */
    @Override default String getString() {
        StringBuilder out = new StringBuilder(content());
        for (class_2561 sibling : getSiblings()) out.append(sibling.getString());
        return out.toString();
    }


    static class_5250 method_43470(String text) { return new class_5250(text, false); }
    static class_5250 method_43471(String key) { return new class_5250(key, true); }
    static class_5250 method_43473() { return new class_5250("", false); }

    final class class_2562 {
        private class_2562() {}

        /** JSON form of the text: its content, colour, bold and italic, and its siblings as "extra". */
        public static String method_10867(class_2561 text) { return json(text).toString(); }

        private static JsonObject json(class_2561 text) {
            JsonObject out = new JsonObject();
            out.addProperty(text instanceof class_5250 m && m.translatable ? "translate" : "text", text.content());
            class_2583 style = text.getStyle();
            // The game writes a named colour by its name, such as "red"; this stub always writes
            // hex.
            if (style.getColor() != null) out.addProperty("color", String.format("#%06X", style.getColor().getRgb()));
            if (style.bold != null) out.addProperty("bold", style.bold);
            if (style.italic != null) out.addProperty("italic", style.italic);
            if (!text.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (class_2561 sibling : text.getSiblings()) extra.add(json(sibling));
                out.add("extra", extra);
            }
            return out;
        }
    }
}
