// Stand-in for Minecraft 1.20.1's TextFieldWidget (class_342): a one-line text field; typing appends, backspace erases the last character.
package net.minecraft;

import java.util.function.Predicate;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private boolean drawsBackground = true;
    private Predicate<String> textPredicate = s -> true;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public String method_1882() { return text; }

    public void method_1852(String value) {
        if (!textPredicate.test(value)) return;
        text = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) text = text.substring(0, maxLength);
    }

    public void method_1890(Predicate<String> predicate) { textPredicate = predicate; }
    public void method_1858(boolean drawsBackground) { this.drawsBackground = drawsBackground; }
    public void method_1868(int color) {}
    public void method_1865() {}

    /** Inserts at the end, without section signs or control characters, as far as the length allows. */
    public void method_1867(String added) {
        // Text always goes at the end because this stub has no cursor, while Minecraft's field
        // inserts at the cursor and replaces any selection.
        StringBuilder clean = new StringBuilder();
        added.codePoints().filter(c -> c != 0xA7 && c >= 32 && c != 127).forEach(clean::appendCodePoint);
        String next = text + clean;
        if (next.length() > maxLength) next = next.substring(0, maxLength);
        if (textPredicate.test(next)) text = next;
    }

    /** Erases characters before the end (a negative count) or after it (none here). */
    public void method_1878(int count) {
        // A positive count does nothing here, while Minecraft's field erases forward from the
        // cursor.
        if (count >= 0 || text.isEmpty()) return;
        String next = text.substring(0, Math.max(0, text.length() + count));
        if (textPredicate.test(next)) text = next;
    }

    @Override public boolean method_25400(char chr, int modifiers) {
        if (!method_25370() || chr == 0xA7 || chr < 32 || chr == 127) return false;
        method_1867(Character.toString(chr));
        return true;
    }

    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Only backspace is handled, while Minecraft's field also takes delete, the arrow keys and
        // copy and paste.
        if (!method_25370() || keyCode != GLFW.GLFW_KEY_BACKSPACE) return false;
        method_1878(-1);
        return true;
    }

    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        boolean over = isMouseOver(mouseX, mouseY);
        method_25365(over);
        return over;
    }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!visible) return;
        String shown = text + (method_25370() ? "_" : "");
        context.method_51433(textRenderer, shown, drawsBackground ? x + 4 : x, drawsBackground ? y + (height - 8) / 2 : y, 0xE0E0E0, true);
    }
}
