// Stand-in for Minecraft 1.20.1's VoxelShape (class_265): here a list of boxes in block units.
package net.minecraft;

import java.util.List;

public final class class_265 {
    final List<class_238> boxes;

    class_265(List<class_238> boxes) { this.boxes = List.copyOf(boxes); }

    public void method_1089(class_259.class_260 consumer) {
        for (class_238 b : boxes) consumer.consume(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ);
    }

    @Override public String toString() { return boxes.isEmpty() ? "empty" : boxes.toString(); }
}
