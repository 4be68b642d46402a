// Stand-in for Minecraft 1.20.1's MinecraftClient (class_310): the client's player, screen, text renderer and task queue.
// Nothing is drawn to a window; screens render into a DrawContext that records the text they draw, and a texture
// or sprite the code asks for is looked up on the class path.
package net.minecraft;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Function;

public class class_310 implements Executor {
    private static class_310 instance;

    public class_746 field_1724;
    public class_437 field_1755;
    public class_327 field_1772;
    public final class_315 field_1690 = new class_315();
    public class_638 field_1687;
    private final class_1041 window = new class_1041(480, 270);
    private final class_918 itemRenderer = new class_918();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final PrintStream console;
    private class_634 connection;
    private final Set<class_2960> missingTextures = new HashSet<>();

    public class_310(PrintStream console, class_327 textRenderer) {
        this.console = console;
        this.field_1772 = textRenderer;
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public void print(String line) { console.println(line); }

    public class_1041 method_22683() { return window; }
    public class_918 method_1480() { return itemRenderer; }
    public Function<class_2960, class_1058> method_1549(class_2960 atlas) {
        return id -> {
            findTexture(id, "assets/" + id.getNamespace() + "/textures/" + id.getPath() + ".png");
            return new class_1058();
        };
    }

    /** Looks a texture up on the class path; one that is not there is logged once, as the game logs it. */
    public void findTexture(class_2960 id, String resource) {
        if (class_310.class.getClassLoader().getResource(resource) == null && missingTextures.add(id)) print("[missing texture] " + id);
    }

    /** The server is another program here, not one inside this client. */
    public boolean method_47392() { return false; }

    /**
     * Always queued until runTasks; the game runs a task at once when called on its own thread.
     */
    @Override public void execute(Runnable task) { tasks.add(task); }

    public boolean runTasks() {
        boolean ran = false;
        for (Runnable task; (task = tasks.poll()) != null; ran = true) task.run();
        return ran;
    }

    public class_634 getConnection() { return connection; }

    /** Puts another player at the client: their player, screen and waiting packets. */
    public void connect(class_634 next) {
        if (connection != null) connection.screen = field_1755;
        connection = next;
        field_1724 = next.getPlayer();
        field_1755 = next.screen;
        next.flushWaiting();
    }

    /** Shows the screen (initialised to the window size), or none. */
    public void setScreen(class_437 screen) {
        // The old screen's removed() is not called here, unlike the game.
        field_1755 = screen;
        if (connection != null) connection.screen = screen;
        if (screen != null) screen.init(this, window.method_4486(), window.method_4502());
    }

    /** One client tick: the world's time and the open screen. */
    public void tick() {
        if (field_1687 != null) field_1687.advanceTime();
        if (field_1755 != null) field_1755.tick();
    }
}
