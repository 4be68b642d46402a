// Stand-in for Minecraft 1.20.1's MinecraftServer: one overworld, the players, a task queue and the game tick.
package net.minecraft.server;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer implements Executor {
    public static final class_5321<class_1937> OVERWORLD = class_5321.method_29179(net.minecraft.class_7924.field_41223, new net.minecraft.class_2960("overworld"));

    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324(this);
    private final PrintStream console;

    public MinecraftServer(PrintStream console) {
        this.console = console;
        this.overworld = new class_3218(this, OVERWORLD);
    }

    /** Prints what the game shows, as the host's output. */
    public void print(String line) { console.println(line); }

    /** This host is a server other players join, not a single-player world. */
    public boolean method_3724() { return false; }
    public class_3324 method_3760() { return playerManager; }
    public class_3218 method_30002() { return overworld; }
    public class_3218 method_3847(class_5321<class_1937> key) { return key.equals(OVERWORLD) ? overworld : null; }

    @Override public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks, including those they queue; true if any ran. */
    public boolean runTasks() {
        boolean ran = false;
        for (Runnable task; (task = tasks.poll()) != null; ran = true) task.run();
        return ran;
    }

    /** One game tick: the world, the end-of-tick event, then every player's open screen. */
    public void tick() {
        overworld.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        // Minecraft updates the players' screen handlers before the end-of-tick event; here they
        // come after it, so changes made in the event reach open screens in the same tick.
        for (class_3222 player : playerManager.getPlayerList()) player.tickScreenHandler();
    }
}
