// Stand-in for Minecraft 1.20.1's Style (class_2583), written from the mod's calls: colour, bold and italic.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null);

    private final class_5251 color;
    final Boolean bold, italic;

    private class_2583(class_5251 color, Boolean bold, Boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public class_5251 getColor() { return color; }

    public class_2583 method_27703(class_5251 color) { return new class_2583(color, bold, italic); }
    public class_2583 method_36139(int rgb) { return method_27703(class_5251.method_27717(rgb)); }
    public class_2583 method_10982(Boolean bold) { return new class_2583(color, bold, italic); }
    public class_2583 method_10978(Boolean italic) { return new class_2583(color, bold, italic); }

    /**
     * Only the colour is taken; the game's version also sets bold, italic and other modifiers.
     */
    class_2583 withFormatting(class_124 formatting) { return method_36139(formatting.color); }

    class_2583 withParent(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold, italic != null ? italic : parent.italic);
    }
}
