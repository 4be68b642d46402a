/*
 * Draws a gate block entity's two leaves from its facing and eased opening. renderLeaves places
 * each leaf at a hinge and swings it by up to 90 degrees. It builds each leaf from horizontal
 * strips via cuboid(), which maps the geometry onto a small patch of the gate sprite and passes
 * every face to quad().
 */
package com.fenvilix.transport;

import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

/** Renders the gate leaves at the block entity's current opening. */
public final class GateBlockEntityRenderer implements class_827<GateBlockEntity> {
    public GateBlockEntityRenderer(class_5614.class_5615 context) { }

    @Override
    public void method_3569(GateBlockEntity gate, float partial, class_4587 pose,
            class_4597 buffers, int light, int overlay) {
        renderLeaves(pose, buffers, light, overlay,
            gate.method_11010().method_11654(AnimatedGateBlock.field_11177), gate.openness(partial));
    }

    /** Draws both gate leaves, swung open according to progress. */
    public static void renderLeaves(class_4587 pose, class_4597 buffers,
            int light, int overlay, class_2350 facing, float progress) {
        pose.method_22903();
        pose.method_22904(0.5, 0, 0.5);
        // Rotates about the block centre by 180 minus the facing's yaw, so a north-facing gate is
        // not turned; the next scale makes later values pixels.
        pose.method_22907(class_7833.field_40716.rotationDegrees(180f - facing.method_10144()));
        pose.method_22904(-0.5, 0, -0.5);
        pose.method_22905(0.0625f, 0.0625f, 0.0625f);
        var sprite = class_310.method_1551().method_1549(class_1059.field_5275)
            .apply(new class_2960("fenvilix_transport", "block/gate"));
        class_4588 vertices = buffers.getBuffer(class_1921.method_23578(class_1059.field_5275));
        for (int side = 0; side < 2; side++) {
            pose.method_22903();
            // Hinges sit at x 2.8 and 13.2 px, 6.9 px up and 16.4 px deep. As progress goes from 0
            // to 1, each moves 0.35 px outward and turns 90 degrees, the two leaves in opposite
            // senses.
            pose.method_22904(side == 0 ? 2.8 - 0.35 * progress : 13.2 + 0.35 * progress,
                6.9, 16.4);
            pose.method_22907(class_7833.field_40716.rotationDegrees(
                (side == 0 ? -1 : 1) * 90 * progress));
            float w = 5.08f, h = 4.4f, r = .25f;
            int strips = 7;
            // Strip edges crowd near the top and bottom, where the corners of radius r are
            // rounded.
            float[] ys = { 0f, .06f, .14f, r, h - r, h - .14f, h - .06f, h };
            for (int i = 0; i < strips; i++) {
                float y1 = ys[i], y2 = ys[i + 1],
                    cy = (y1 + y2) / 2f;
                float d = Math.max(0f, Math.max(r - cy, r - (h - cy)));
                // Circular inset of the free end. The first strip (centre 0.03) gives d = 0.22 and
                // an inset of about 0.131, the second (centre 0.1) gives d = 0.15 and 0.05, and
                // the middle strip gives d = 0 and no inset.
                float inset = r - (float) Math.sqrt(Math.max(0f, r * r - d * d));
                // The left leaf extends in +x from its hinge and the right one in -x, so the inset
                // always comes off the end away from the hinge.
                float x1 = side == 0 ? 0f : -w + inset;
                float x2 = side == 0 ? w - inset : 0f;
                cuboid(pose, vertices, sprite, x1, y1, -.22f, x2, y2, .22f,
                    side == 0 ? 0f : -w, w, h, light, overlay);
            }
            pose.method_22909();
        }
        pose.method_22909();
    }

    private static void cuboid(class_4587 pose, class_4588 vertices,
            class_1058 sprite, float minX, float minY,
            float minZ, float maxX, float maxY, float maxZ, float start,
            float width, float height, int light, int overlay) {
        // Maps x along the leaf to sprite u 0.4..2.35, and y to v 12.3 at the top through 13.55 at
        // the bottom, so each strip samples its own slice.
        float uMin = .4f + (minX - start) / width * 1.95f,
            uMax = .4f + (maxX - start) / width * 1.95f;
        float top = 12.3f + (height - maxY) / height * 1.25f,
            bottom = 12.3f + (height - minY) / height * 1.25f;
        quad(pose, vertices, sprite, new float[][] { { maxX, minY, minZ },
            { minX, minY, minZ }, { minX, maxY, minZ },
            { maxX, maxY, minZ } }, uMin, bottom, uMax, top, 0, 0, -1,
            light, overlay);
        quad(pose, vertices, sprite,
            new float[][] { { minX, minY, maxZ }, { maxX, minY, maxZ },
                { maxX, maxY, maxZ }, { minX, maxY, maxZ } }, uMin, bottom,
            uMax, top, 0, 0, 1, light, overlay);
        // The end, top and bottom faces all sample one tiny fixed patch near (1, 12) of the
        // sprite.
        quad(pose, vertices, sprite,
            new float[][] { { minX, minY, minZ }, { minX, minY, maxZ },
                { minX, maxY, maxZ }, { minX, maxY, minZ } }, 1, 12,
            1.05f, 12.03f, -1, 0, 0, light, overlay);
        quad(pose, vertices, sprite,
            new float[][] { { maxX, minY, maxZ }, { maxX, minY, minZ },
                { maxX, maxY, minZ }, { maxX, maxY, maxZ } }, 1, 12,
            1.05f, 12.03f, 1, 0, 0, light, overlay);
        quad(pose, vertices, sprite,
            new float[][] { { minX, maxY, maxZ }, { maxX, maxY, maxZ },
                { maxX, maxY, minZ }, { minX, maxY, minZ } }, 1, 12,
            1.05f, 12.03f, 0, 1, 0, light, overlay);
        quad(pose, vertices, sprite,
            new float[][] { { minX, minY, minZ }, { maxX, minY, minZ },
                { maxX, minY, maxZ }, { minX, minY, maxZ } }, 1, 12,
            1.05f, 12.03f, 0, -1, 0, light, overlay);
    }

    private static void quad(class_4587 pose, class_4588 vertices,
            class_1058 sprite, float[][] points, float uMin, float vMin, float uMax,
            float vMax, float nx, float ny, float nz, int light, int overlay) {
        // UV corners pair with the four points in order, so callers list points to match
        // (uMin,vMin), (uMax,vMin), (uMax,vMax), (uMin,vMax).
        float[][] uv = { { uMin, vMin }, { uMax, vMin }, { uMax, vMax }, { uMin, vMax } };
        var entry = pose.method_23760();
        // Each vertex gets white opaque colour, the sprite UV, the overlay, the light and a normal
        // transformed by the current pose.
        for (int i = 0; i < 4; i++) vertices.method_22918(entry.method_23761(),
            points[i][0], points[i][1], points[i][2])
            .method_1336(255, 255, 255, 255)
            .method_22913(sprite.method_4580(uv[i][0]), sprite.method_4570(uv[i][1]))
            .method_22922(overlay)
            .method_22916(light)
            .method_23763(entry.method_23762(), nx, ny, nz)
            .method_1344();
    }

    /**
     * True because the leaves reach outside the block cube, with the hinges at 16.4 of 16 px.
     */
    @Override public boolean method_3563(GateBlockEntity gate) { return true; }
}
