// Stand-in for Minecraft 1.20.1's MutableText (class_5250), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String content;
    final boolean translatable;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String content, boolean translatable) {
        this.content = content;
        this.translatable = translatable;
    }

    @Override public String content() { return content; }
    @Override public class_2583 getStyle() { return style; }
    @Override public List<class_2561> getSiblings() { return siblings; }

    public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; }
    public class_5250 method_27692(class_124 formatting) { style = style.withFormatting(formatting); return this; }
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) { style = styleUpdater.apply(style); return this; }
    /** Fills unset parts of this text's style from the given one. */
    public class_5250 method_27696(class_2583 parent) { style = style.withParent(parent); return this; }

    /**
     * Gives the plain string, unlike Minecraft's toString, which also shows the content kind,
     * siblings and style.
     */
    @Override public String toString() { return getString(); }
}
