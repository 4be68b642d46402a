// Stand-in for Minecraft 1.20.1's BlockPos (class_2338), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2338 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);
    private final int x, y, z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() { return x; }
    public int method_10264() { return y; }
    public int method_10260() { return z; }
    public String method_23854() { return x + ", " + y + ", " + z; }

    public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz); }
    public class_2338 method_10093(class_2350 dir) { return method_10069(dir.offsetX(), dir.offsetY(), dir.offsetZ()); }
    public class_2338 method_10084() { return method_10069(0, 1, 0); }
    public class_2338 method_10074() { return method_10069(0, -1, 0); }
    public class_2338 method_10062() { return this; }

    /** Packs x and z into 26 bits each and y into 12, as block positions are packed on disk. */
    public long method_10063() {
        return ((long) method_10263() & 0x3FFFFFFL) << 38 | ((long) method_10260() & 0x3FFFFFFL) << 12 | (long) method_10264() & 0xFFFL;
    }

    public static class_2338 method_10092(long packed) {
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    /** Every position in the box spanned by the two corners, x fastest, then y, then z. */
    public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
        // Each position is a new object held in a list in this stub, unlike Minecraft, whose
        // iteration hands back one reused mutable position that callers must copy before storing.
        List<class_2338> out = new ArrayList<>();
        for (int z = Math.min(a.method_10260(), b.method_10260()); z <= Math.max(a.method_10260(), b.method_10260()); z++)
            for (int y = Math.min(a.method_10264(), b.method_10264()); y <= Math.max(a.method_10264(), b.method_10264()); y++)
                for (int x = Math.min(a.method_10263(), b.method_10263()); x <= Math.max(a.method_10263(), b.method_10263()); x++)
                    out.add(new class_2338(x, y, z));
        return out;
    }

    public static class_2338 ofFloored(double x, double y, double z) { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    @Override public boolean equals(Object o) { return o instanceof class_2338 v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    /**
     * Prints as [x, y, z] in this stub, unlike Minecraft, which prints the position in a named x=,
     * y=, z= form.
     */
    @Override public String toString() { return "[" + method_23854() + "]"; }
}
