// Stand-in for Minecraft 1.20.1's BlockEntity (class_2586), written from the mod's calls.
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> type;
    protected class_1937 field_11863;
    protected final class_2338 field_11867;
    private class_2680 cachedState;
    private boolean removed;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos.method_10062();
        this.cachedState = state;
    }

    public class_2591<?> getType() { return type; }
    public class_1937 method_10997() { return field_11863; }
    public void setWorld(class_1937 world) { field_11863 = world; }
    public class_2338 method_11016() { return field_11867; }
    public class_2680 method_11010() { return cachedState; }
    public void setCachedState(class_2680 state) { cachedState = state; }
    public boolean isRemoved() { return removed; }
    public void markRemoved() { removed = true; }

    protected void method_11007(class_2487 nbt) {}
    public void method_11014(class_2487 nbt) {}

    /** The saved form without position or id. */
    public class_2487 method_38244() {
        class_2487 nbt = new class_2487();
        method_11007(nbt);
        return nbt;
    }

    /** The saved form with id and position, as a chunk stores it. */
    public class_2487 createNbtWithId() {
        // The game's createNbtWithId adds only the id; the position comes with
        // createNbtWithIdentifyingData.
        class_2487 nbt = method_38244();
        nbt.method_10582("id", String.valueOf(class_7923.field_41181.getId(type)));
        nbt.method_10569("x", field_11867.method_10263());
        nbt.method_10569("y", field_11867.method_10264());
        nbt.method_10569("z", field_11867.method_10260());
        return nbt;
    }

    /**
     * Unlike the game, nearby comparators are not updated here.
     */
    public void method_5431() { if (field_11863 != null) field_11863.markChunkDirty(field_11867); }

    /** Data sent to clients when the chunk loads; nothing by default. */
    public class_2487 method_16887() { return new class_2487(); }

    /** The packet sent to clients on a block update; none by default. */
    public class_2596<class_2602> method_38235() { return null; }
}
