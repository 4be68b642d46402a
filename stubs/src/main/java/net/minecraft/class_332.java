// Stand-in for Minecraft 1.20.1's DrawContext (class_332): keeps the matrix stack and records each text drawn,
// at its position after the transform; a texture drawn is looked up (a missing one is logged); fills, gradients
// and vertex buffers are accepted and dropped.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class class_332 {
    /** A piece of text as it landed on the screen: position after the transform. */
    public record Drawn(String text, int x, int y) {
        @Override public String toString() { return x + " " + y + " " + text; }
    }

    private final class_4587 matrices = new class_4587();
    private final class_4597.class_4598 vertexConsumers = new class_4597.class_4598();
    private final List<Drawn> drawn = new ArrayList<>();

    public List<Drawn> drawn() { return drawn; }

    public class_4587 method_51448() { return matrices; }
    public class_4597.class_4598 method_51450() { return vertexConsumers; }
    public void method_51452() {}
    public void method_51422(float r, float g, float b, float a) {}
    public void method_25294(int x1, int y1, int x2, int y2, int color) {}
    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {}
    public void method_49601(int x, int y, int width, int height, int color) {}
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        class_310.method_1551().findTexture(texture, "assets/" + texture.getNamespace() + "/" + texture.getPath());
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        record(text, x, y);
        return x + renderer.method_1727(text);
    }

    public int method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.getString(), x, y, color, shadow);
    }

    /** An item is shown by name, so a reader can tell what the screen holds. */
    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) record("[" + class_7923.field_41178.getId(stack.method_7909()) + "]", x, y);
    }

    public void method_51431(class_327 renderer, class_1799 stack, int x, int y) {
        // Only the count is recorded, while the real DrawContext also draws durability bars and
        // cooldown overlays.
        if (stack.method_7947() > 1) record("x" + stack.method_7947(), x + 10, y + 9);
    }

    private void record(String text, int x, int y) {
        if (text == null || text.isBlank()) return;
        Vector3f at = matrices.method_23760().method_23761().transformPosition(new Vector3f(x, y, 0));
        drawn.add(new Drawn(text, Math.round(at.x), Math.round(at.y)));
    }
}
