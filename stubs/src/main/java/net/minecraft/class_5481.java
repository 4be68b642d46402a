// Stand-in for Minecraft 1.20.1's OrderedText (class_5481): text handed out one code point at a time.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    boolean accept(class_5224 visitor);

    static class_5481 of(String text, class_2583 style) {
        return visitor -> {
            for (int i = 0, cp; i < text.length(); i += Character.charCount(cp)) {
                cp = text.codePointAt(i);
                if (!visitor.accept(i, style, cp)) return false;
            }
            return true;
        };
    }

    default String getString() {
        StringBuilder out = new StringBuilder();
        accept((index, style, codePoint) -> { out.appendCodePoint(codePoint); return true; });
        return out.toString();
    }
}
