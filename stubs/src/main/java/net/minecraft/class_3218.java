// Stand-in for Minecraft 1.20.1's ServerWorld (class_3218): the server's world, its saved states, scheduled ticks and tickers.
package net.minecraft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private record ScheduledTick(class_2338 pos, class_2248 block, long due) {}

    private final MinecraftServer server;
    private final class_26 persistentStates = new class_26();
    private final List<ScheduledTick> scheduled = new ArrayList<>();
    private class_638 clientWorld;

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(false, key);
        this.server = server;
    }

    @Override public MinecraftServer method_8503() { return server; }
    public class_26 method_17983() { return persistentStates; }
    public void setClientWorld(class_638 clientWorld) { this.clientWorld = clientWorld; }

    @Override public void method_39279(class_2338 pos, class_2248 block, int delay) { scheduled.add(new ScheduledTick(pos.method_10062(), block, time + delay)); }

    @Override public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        // Only prints a line, while Minecraft's ServerWorld sends a sound packet to the players
        // near the position.
        server.print("[sound] " + sound + " at " + pos.method_23854());
    }

    @Override public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        if (clientWorld == null) return;
        clientWorld.method_8652(pos, newState, 19);
        class_2586 be = method_8321(pos);
        if (be != null && be.method_38235() instanceof class_2622 packet) clientWorld.applyBlockEntityUpdate(packet);
    }

    /** Sends every block and block entity to the client, as when its chunks load. */
    public void sendChunksTo(class_638 client) {
        blockEntities.keySet().forEach(pos -> client.method_8652(pos, method_8320(pos), 19));
        for (class_2586 be : blockEntities.values()) client.applyInitialData(be.method_11016(), be.method_16887());
    }

    public class_1542 spawnItem(double x, double y, double z, class_1799 stack) {
        class_1542 item = new class_1542(this, x, y, z);
        addEntity(item);
        server.print("[drop] " + stack + String.format(" at %.1f %.1f %.1f", x, y, z));
        return item;
    }

    /** One tick: time advances, due scheduled ticks run, then every block entity ticker. */
    public void tick() {
        time++;
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduled.iterator(); it.hasNext(); ) {
            ScheduledTick t = it.next();
            if (t.due <= time) { due.add(t); it.remove(); }
        }
        for (ScheduledTick t : due) {
            class_2680 state = method_8320(t.pos);
            if (state.method_27852(t.block)) t.block.method_9588(state, this, t.pos, field_9229);
        }
        for (class_2586 be : List.copyOf(blockEntities.values())) tickBlockEntity(be);
    }

    @SuppressWarnings("unchecked")
    private <T extends class_2586> void tickBlockEntity(T be) {
        if (be.isRemoved()) return;
        class_2680 state = method_8320(be.method_11016());
        if (!(state.method_26204() instanceof class_2343 provider)) return;
        class_5558<T> ticker = provider.method_31645(this, state, (class_2591<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.method_11016(), state, be);
    }

    /** Saves every block entity to NBT, drops them and makes them again from that NBT, as a restart does. */
    public void reloadBlockEntities() {
        List<class_2487> saved = new ArrayList<>();
        for (class_2586 be : blockEntities.values()) saved.add(be.createNbtWithId());
        blockEntities.values().forEach(class_2586::markRemoved);
        blockEntities.clear();
        for (class_2487 nbt : saved) {
            class_2338 pos = new class_2338(nbt.method_10550("x"), nbt.method_10550("y"), nbt.method_10550("z"));
            class_2591<?> type = class_7923.field_41181.method_10223(new class_2960(nbt.method_10558("id")));
            class_2586 be = type.instantiate(pos, method_8320(pos));
            be.method_11014(nbt);
            addBlockEntity(be);
        }
    }
}
