// Stand-in for Minecraft 1.20.1's World (class_1937): block states and block entities by position, neighbour updates, time.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class class_1937 implements class_1936 {
    public final boolean field_9236;
    public final class_5819 field_9229 = class_5819.method_43047();
    private final class_5321<class_1937> key;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    protected final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    private final class_2784 border = new class_2784(29_999_984);
    protected long time;
    private int updateDepth;

    protected class_1937(boolean isClient, class_5321<class_1937> key) {
        this.field_9236 = isClient;
        this.key = key;
    }

    @Override public boolean method_8608() { return field_9236; }
    public class_5321<class_1937> method_27983() { return key; }
    public long method_8510() { return time; }
    /**
     * Every world spans heights -64 to 320 here; the real World takes these limits from its
     * dimension type.
     */
    @Override public int getBottomY() { return -64; }
    @Override public int method_31600() { return 320; }
    @Override public class_2784 method_8621() { return border; }
    public class_2818 method_8500(class_2338 pos) { return class_2818.LOADED; }
    public void method_8455(class_2338 pos, class_2248 block) {}
    public void markChunkDirty(class_2338 pos) {}

    /**
     * Out-of-range positions read as plain air here, where the real World returns void air.
     */
    @Override public class_2680 method_8320(class_2338 pos) { return states.getOrDefault(pos, class_2246.field_10124.method_9564()); }
    @Override public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }


    public void addEntity(class_1297 entity) { if (!entities.contains(entity)) entities.add(entity); }

    /**
     * Sets the state; the old block's onStateReplaced runs, a block that provides a block entity gets one
     * (a state change of the same block keeps it), flag 2 tells clients, and unless flag 16 is set the six
     * neighbours get a shape update.
     */
    @Override public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        pos = pos.method_10062();
        if (method_31606(pos)) return false;
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        if (state.method_27852(class_2246.field_10124)) states.remove(pos); else states.put(pos, state);
        old.method_26204().method_9536(old, this, pos, state, (flags & 64) != 0);
        if (state.method_26204() instanceof class_2343 provider) {
            class_2586 be = blockEntities.get(pos);
            if (be != null && be.getType().supports(state)) be.setCachedState(state);
            else {
                be = provider.method_10123(pos, state);
                if (be != null) addBlockEntity(be);
            }
        }
        if ((flags & 2) != 0) method_8413(pos, old, state, flags);
        // Flag 1 is ignored, so neighbours get no block update, and a neighbour reshaped to air is
        // simply set, never broken with drops as in the real World.
        if ((flags & 16) == 0 && updateDepth < 512) {
            updateDepth++;
            try {
                for (class_2350 dir : class_2350.values()) {
                    class_2338 other = pos.method_10093(dir);
                    class_2680 neighbor = method_8320(other);
                    class_2680 updated = neighbor.method_26204().method_9559(neighbor, dir.method_10153(), state, this, other, pos);
                    if (updated != neighbor) method_8652(other, updated, flags & ~32);
                }
            } finally {
                updateDepth--;
            }
        }
        return true;
    }

    public void addBlockEntity(class_2586 be) {
        be.setWorld(this);
        class_2586 old = blockEntities.put(be.method_11016(), be);
        if (old != null && old != be) old.markRemoved();
    }

    public void removeBlockEntity(class_2338 pos) {
        class_2586 be = blockEntities.remove(pos);
        if (be != null) be.markRemoved();
    }

    /** Breaks the block: its item drops when asked, and air takes its place. */
    @Override public boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker) {
        class_2680 state = method_8320(pos);
        if (state.method_27852(class_2246.field_10124)) return false;
        // Drops one item of the block instead of its loot, and leaves air where the real World
        // leaves the position's fluid.
        if (drop && !field_9236 && !state.method_26204().asItem().equals(class_1802.AIR))
            class_1264.method_5449(this, pos.method_10263() + .5, pos.method_10264() + .5, pos.method_10260() + .5, new class_1799(state.method_26204()));
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    /** Tells clients about a block change, with its block entity's update packet. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {}

    @Override public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities)
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && predicate.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    @Override public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {}

    @Override public void method_39279(class_2338 pos, class_2248 block, int delay) {}
}
