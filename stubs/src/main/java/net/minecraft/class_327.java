// Stand-in for Minecraft 1.20.1's TextRenderer (class_327): no glyphs; every character is 6 units wide and lines are 9 high.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class class_327 {
    public static final int CHAR_WIDTH = 6;

    protected final Function<class_2960, class_377> field_1997;
    public final int fontHeight = 9;

    public class_327(Function<class_2960, class_377> fonts, boolean validateAdvance) { this.field_1997 = fonts; }

    public int method_1727(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH; }

    /** The longest start of the text that fits in the width. */
    public String method_27523(String text, int width) {
        int chars = Math.max(0, width / CHAR_WIDTH);
        return text.codePointCount(0, text.length()) <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** Breaks the text into lines that fit in the width, at spaces where a line has one, else between characters. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            do {
                String line = method_27523(rest, width);
                if (line.isEmpty() && !rest.isEmpty()) line = rest.substring(0, rest.offsetByCodePoints(0, 1));
                if (line.length() < rest.length() && line.lastIndexOf(' ') > 0) line = line.substring(0, line.lastIndexOf(' ') + 1);
                rest = rest.substring(line.length());
                String shown = line.stripTrailing();
                lines.add(class_5481.of(shown, class_2583.field_24360));
            } while (!rest.isEmpty());
        }
        return lines;
    }
}
