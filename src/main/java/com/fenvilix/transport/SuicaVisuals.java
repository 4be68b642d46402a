/*
 * Draws vertically shaded rounded rectangles and round-capped line segments by writing coloured
 * vertices straight into a buffer. stroke moves and turns the pose stack so that a segment lies
 * along the x axis, then calls rounded to draw it. rounded builds its shape from a centre vertex
 * and four corner arcs. mix gives each vertex its blended colour, and vertex writes the position
 * and colour.
 */
package com.fenvilix.transport;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_332;
import net.minecraft.class_757;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

final class SuicaVisuals {
    private SuicaVisuals() {
    }

    static void rounded(class_332 g, float x, float y, float w, float h, float r,
                        int top, int bottom) {
        if (w <= 0.0F || h <= 0.0F) return;
        // The corner radius is clamped to half the shorter side so the arcs never overlap; w=10,
        // h=4, r=5 gives a radius of 2.
        float radius = Math.min(r, Math.min(w, h) / 2.0F);
        g.method_51452();
        // Depth testing is off and blending is on while the shape is drawn; afterwards blending is
        // left off and depth testing on, whatever they were before.
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34540);
        class_287 buffer = class_289.method_1348().method_1349();
        buffer.method_1328(class_293.class_5596.field_27381, class_290.field_1576);
        Matrix4f matrix = g.method_51448().method_23760().method_23761();
        // The centre vertex comes first and takes the halfway colour; every later vertex lies on
        // the outline, so the shape fills as a fan around the centre.
        vertex(buffer, matrix, x + w / 2.0F, y + h / 2.0F, mix(top, bottom, 0.5F));
        // Corners run top-right, top-left, bottom-left, bottom-right, with screen y growing
        // downward. Pass 4 revisits quadrant 3 with a single vertex to close the outline on its
        // first point, for 54 vertices in all.
        for (int corner = 0; corner <= 4; corner++) {
            int quadrant = 3 - (corner % 4);
            float cx = quadrant == 0 || quadrant == 3 ? x + w - radius : x + radius;
            float cy = quadrant < 2 ? y + h - radius : y + radius;
            int steps = corner == 4 ? 0 : 12;
            for (int step = 0; step <= steps; step++) {
                // Twelve steps of 7.5 degrees sweep 90 degrees; for quadrant 3 the angle goes from
                // 360 to 270, which runs from the right edge up to the top edge.
                double angle = Math.toRadians(quadrant * 90 + 90 - step * 7.5);
                float px = cx + (float) Math.cos(angle) * radius;
                float py = cy + (float) Math.sin(angle) * radius;
                // Colour depends on height only: the top colour at y and the bottom colour at y+h.
                vertex(buffer, matrix, px, py, mix(top, bottom, (py - y) / h));
            }
        }
        class_286.method_43433(buffer.method_1326());
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
    }

    private static void vertex(class_287 buffer, Matrix4f matrix, float x, float y, int color) {
        // Colour is read as ARGB: bits 16-23 are red, bits 8-15 green, bits 0-7 blue, and the
        // unsigned top byte is alpha.
        buffer.method_22918(matrix, x, y, 0.0F)
                .method_1336(color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24).method_1344();
    }

    /**
     * Blends two ARGB colours channel by channel, alpha included, after clamping amount to 0..1.
     * Each channel is truncated, so 0xFF000000 to 0xFFFFFFFF at 0.5 gives 0xFF7F7F7F.
     */
    static int mix(int from, int to, float amount) {
        float p = Math.max(0.0F, Math.min(1.0F, amount));
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            result |= (int) ((from >>> shift & 255)
                    + ((to >>> shift & 255) - (from >>> shift & 255)) * p) << shift;
        }
        return result;
    }

    static void stroke(class_332 g, float x1, float y1, float x2, float y2,
                       float width, int color) {
        // The caps reach half the width past each end, so (0,0) to (3,4) at width 2 draws a 7 by 2
        // pill starting at x=-1 on the turned axis.
        float length = (float) Math.hypot(x2 - x1, y2 - y1);
        // The pose is pushed before the translate and rotation and popped at the end, so the
        // transform does not carry over to later drawing.
        g.method_51448().method_22903();
        g.method_51448().method_46416(x1, y1, 0.0F);
        g.method_51448().method_22907(class_7833.field_40718.rotation((float) Math.atan2(y2 - y1, x2 - x1)));
        rounded(g, -width / 2.0F, -width / 2.0F, length + width, width, width / 2.0F, color, color);
        g.method_51448().method_22909();
    }
}
