// Stand-in for Minecraft 1.20.1's Direction (class_2350), written from the mod's calls.
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public enum class_2350 implements class_3542 {
    field_11033("down", 0, -1, 0), field_11036("up", 0, 1, 0), field_11043("north", 0, 0, -1),
    field_11035("south", 0, 0, 1), field_11039("west", -1, 0, 0), field_11034("east", 1, 0, 0);

    private final String name;
    private final int dx, dy, dz;

    class_2350(String name, int dx, int dy, int dz) {
        this.name = name;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int offsetX() { return dx; }
    public int offsetY() { return dy; }
    public int offsetZ() { return dz; }

    @Override public String method_15434() { return name; }

    public static class_2350 byName(String name) {
        for (class_2350 d : values()) if (d.name.equals(name)) return d;
        return null;
    }

    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036; case field_11036 -> field_11033; case field_11043 -> field_11035;
            case field_11035 -> field_11043; case field_11039 -> field_11034; case field_11034 -> field_11039;
        };
    }

    public class_2350 method_10170() {
        return switch (this) {
            case field_11043 -> field_11034; case field_11034 -> field_11035; case field_11035 -> field_11039;
            case field_11039 -> field_11043; default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public class_2350 method_10160() { return method_10170().method_10153(); }

    /** Yaw in degrees: south 0, west 90, north 180, east 270. */
    public float method_10144() {
        // Up and down give 0 in this stub, unlike Minecraft, which takes yaw from the horizontal
        // index, so those two come out as 270.
        return switch (this) { case field_11035 -> 0f; case field_11039 -> 90f; case field_11043 -> 180f; case field_11034 -> 270f; default -> 0f; };
    }

    @Override public String toString() { return name; }

    public enum class_2353 implements Iterable<class_2350> {
        /**
         * Only the horizontal type exists in this stub, unlike Minecraft, which also has a
         * vertical type over up and down.
         */
        field_11062;

        @Override public Iterator<class_2350> iterator() { return List.of(field_11043, field_11034, field_11035, field_11039).iterator(); }
    }
}
