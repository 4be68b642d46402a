// Stand-in for the game that Fabric Loader runs: loads the mod from fabric.mod.json, starts a server and a
// client in one process, joins players and carries out one player action per line.
package standin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.DynamicType;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.dynamic.scaffold.subclass.ConstructorStrategy;
import net.bytebuddy.implementation.FieldAccessor;
import net.bytebuddy.matcher.ElementMatchers;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1661;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_377;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7157;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Unlike the game, one process holds the server and the client side by side, and neither has a
 * thread of its own: queued work on both sides waits until settle runs it.
 */
public class Host {
    private static JsonObject modJson;
    private static final List<Class<?>> TEXT_RENDERER_MIXINS = new ArrayList<>();
    private static boolean modLoaded;

    private final PrintStream out;
    private final MinecraftServer server;
    private final class_310 client;
    private final class_638 clientWorld = new class_638();
    private final CommandDispatcher<class_2168> commands = new CommandDispatcher<>();
    private final Map<String, class_634> players = new LinkedHashMap<>();
    private class_3222 player;

    /** Starts the server and the client, loads the mod (once per process) and joins the player "Player". */
    public Host(PrintStream out) {
        this.out = out;
        loadModMetadata();
        server = new MinecraftServer(out);
        client = new class_310(out, newTextRenderer());
        client.field_1687 = clientWorld;
        server.method_30002().setClientWorld(clientWorld);
        // Entrypoints run once per process even when several hosts are made, while commands are
        // registered again into each host's own dispatcher.
        if (!modLoaded) {
            modLoaded = true;
            for (Object main : entrypoints("main")) ((ModInitializer) main).onInitialize();
            for (Object c : entrypoints("client")) ((ClientModInitializer) c).onInitializeClient();
        }
        CommandRegistrationCallback.EVENT.invoker().register(commands, new class_7157(), class_2170.class_5364.ALL);
        out.println("[host] loaded " + modJson.get("id").getAsString() + " " + modJson.get("version").getAsString());
        join("Player");
    }

    public MinecraftServer server() { return server; }
    public class_310 client() { return client; }
    public class_3222 player() { return player; }
    public class_3218 world() { return server.method_30002(); }

    private static synchronized void loadModMetadata() {
        if (modJson != null) return;
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("No fabric.mod.json on the class path");
            modJson = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement config : modJson.getAsJsonArray("mixins")) readMixins(config.getAsString());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a mixins json; accessor mixins on the text renderer are applied to the client's text renderer. */
    private static void readMixins(String resource) throws java.io.IOException {
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("No " + resource + " on the class path");
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            String pkg = json.get("package").getAsString();
            for (String side : new String[]{"mixins", "client"}) {
                if (!json.has(side)) continue;
                for (JsonElement name : json.getAsJsonArray(side)) {
                    Class<?> mixin = Class.forName(pkg + "." + name.getAsString());
                    // Unlike Mixin, any target other than class_327 is refused, so a mixin on
                    // another class stops loading.
                    for (Class<?> target : mixin.getAnnotation(Mixin.class).value()) {
                        if (target == class_327.class) TEXT_RENDERER_MIXINS.add(mixin);
                        else throw new IllegalStateException("This host applies mixins to class_327 only, not " + target.getName());
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The client's text renderer: a subclass of class_327 that implements each accessor mixin on it. */
    private static class_327 newTextRenderer() {
        DynamicType.Builder<class_327> builder = new ByteBuddy().subclass(class_327.class, ConstructorStrategy.Default.IMITATE_SUPER_CLASS);
        for (Class<?> mixin : TEXT_RENDERER_MIXINS) {
            builder = builder.implement(mixin);
            for (Method m : mixin.getDeclaredMethods()) {
                Accessor accessor = m.getAnnotation(Accessor.class);
                // Only @Accessor methods get a body, each returning the named field; other mixin
                // features such as injections are not carried out.
                if (accessor != null) builder = builder.method(ElementMatchers.named(m.getName())).intercept(FieldAccessor.ofField(accessor.value()));
            }
        }
        try {
            Class<? extends class_327> type = builder.make().load(Host.class.getClassLoader(), ClassLoadingStrategy.Default.WRAPPER).getLoaded();
            Function<class_2960, class_377> fonts = id -> new class_377();
            return type.getConstructor(Function.class, boolean.class).newInstance(fonts, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Object> entrypoints(String side) {
        List<Object> found = new ArrayList<>();
        JsonObject points = modJson.getAsJsonObject("entrypoints");
        if (points == null || !points.has(side)) return found;
        for (JsonElement e : points.getAsJsonArray(side)) {
            try {
                found.add(Class.forName(e.getAsString()).getConstructor().newInstance());
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Cannot create entrypoint " + e, ex);
            }
        }
        return found;
    }

    /** Joins the named player if new, and puts them at the client. */
    public void join(String name) {
        class_634 connection = players.get(name);
        if (connection == null) {
            class_3222 serverPlayer = new class_3222(server, world(), name);
            serverPlayer.setPosition(0.5, 64, 2.5);
            world().addEntity(serverPlayer);
            server.method_3760().add(serverPlayer);
            class_746 clientPlayer = new class_746(clientWorld, name);
            connection = new class_634(serverPlayer.networkHandler, clientPlayer);
            clientPlayer.setConnection(connection);
            players.put(name, connection);
            client.connect(connection);
            world().sendChunksTo(clientWorld);
            // The host fires the join event itself once the chunks are sent, not through a login
            // exchange.
            ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(serverPlayer.networkHandler, serverPlayer.networkHandler::sendPacket, server);
            out.println("[host] " + name + " joined");
        } else {
            client.connect(connection);
            out.println("[host] switched to " + name);
        }
        player = connection.getServerPlayer();
        settle();
    }

    /** Reads actions from the input until it ends. */
    public void runAll(InputStream in) {
        java.util.Scanner lines = new java.util.Scanner(in, StandardCharsets.UTF_8);
        while (lines.hasNextLine()) run(lines.nextLine());
    }

    /** Carries out one action line and prints what happens. */
    public void run(String line) {
        String trimmed = line.strip();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return;
        out.println("> " + trimmed);
        try {
            act(trimmed.split(" ")[0].equals("type") ? line.stripLeading() : trimmed); // typed text keeps its spaces
        } catch (Exception e) {
            out.println("[error] " + e);
            StackTraceElement[] trace = e.getStackTrace();
            for (int i = 0; i < Math.min(4, trace.length); i++) out.println("    at " + trace[i]);
        }
        settle();
    }

    /** Runs queued work on both sides until none is left, and gives every client its player's inventory. */
    private void settle() {
        while (server.runTasks() | client.runTasks()) { }
        // Both sides run on each pass because | does not short-circuit, and the loop stops only
        // when neither ran a task; clients then get their player's inventory by a direct copy, not
        // by slot update packets.
        for (class_634 c : players.values()) c.getPlayer().method_31548().copyFrom(c.getServerPlayer().method_31548());
    }

    private void act(String line) throws InterruptedException {
        if (line.startsWith("/")) {
            try {
                commands.execute(line.substring(1), new class_2168(player));
            } catch (CommandSyntaxException e) {
                out.println("[command] " + e.getMessage());
            }
            return;
        }
        String[] a = line.split(" ");
        class_1661 inventory = player.method_31548();
        switch (a[0]) {
            case "give" -> {
                class_1792 item = itemById(a[1]);
                class_1799 stack = new class_1799(item, a.length > 2 ? Integer.parseInt(a[2]) : 1);
                out.println("gave " + stack);
                inventory.method_7394(stack);
                if (!stack.method_7960()) player.method_7328(stack, false);
            }
            case "nbt" -> {
                if (inventory.method_5438(Integer.parseInt(a[1])).method_7960()) {
                    out.println("slot " + a[1] + " is empty");
                    return;
                }
                class_2487 nbt = inventory.method_5438(Integer.parseInt(a[1])).method_7948();
                String value = line.split(" ", 4)[3];
                if (value.matches("-?\\d+")) nbt.method_10569(a[2], Integer.parseInt(value));
                else if (value.matches("-?\\d+L")) nbt.method_10544(a[2], Long.parseLong(value.substring(0, value.length() - 1)));
                else if (value.equals("true") || value.equals("false")) nbt.method_10556(a[2], Boolean.parseBoolean(value));
                else if (value.startsWith("[\"") && value.endsWith("\"]")) {
                    class_2499 list = new class_2499();
                    for (String item : value.substring(2, value.length() - 2).split("\",\\s*\"", -1)) list.add(class_2519.method_23256(item));
                    nbt.method_10566(a[2], list);
                }
                else if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) nbt.method_10582(a[2], value.substring(1, value.length() - 1));
                else nbt.method_10582(a[2], value);
                out.println("slot " + a[1] + ": " + inventory.method_5438(Integer.parseInt(a[1])));
            }
            case "inv" -> {
                for (int i = 0; i < inventory.method_5439(); i++)
                    if (!inventory.method_5438(i).method_7960()) out.println("slot " + i + ": " + inventory.method_5438(i));
                out.println("selected slot " + inventory.selectedSlot);
            }
            case "select" -> inventory.selectedSlot = Integer.parseInt(a[1]);
            case "offhand" -> {
                int slot = Integer.parseInt(a[1]);
                class_1799 held = inventory.method_5438(slot);
                inventory.method_5447(slot, inventory.method_5438(class_1661.OFF_HAND_SLOT));
                inventory.method_5447(class_1661.OFF_HAND_SLOT, held);
            }
            case "place" -> {
                class_2248 block = class_7923.field_41175.method_10223(new class_2960(a[1]));
                if (block == class_2246.field_10124 && !a[1].endsWith("air")) throw new IllegalArgumentException("unknown block " + a[1]);
                class_2338 pos = pos(a, 2);
                class_2350 facing = a.length > 5 ? class_2350.byName(a[5]) : class_2350.field_11043;
                // The placing stack is a new stack of the block's item, so the player's own stack
                // is not used up.
                class_1750 context = new class_1750(new class_1838(world(), player, class_1268.MAIN_HAND, new class_1799(block.asItem()), new class_3965(pos, class_2350.field_11036), facing));
                class_2680 state = class_1747.place(block, context);
                out.println(state == null ? "cannot place " + a[1] + " at " + pos.method_23854() : "placed " + state + " at " + pos.method_23854());
            }
            case "use" -> use(pos(a, 1));
            case "useitem" -> {
                class_1799 held = player.method_5998(class_1268.MAIN_HAND);
                // Only the main hand is tried; the game goes on to the off hand when the main hand
                // passes.
                class_1271<class_1799> result = held.method_7909().method_7836(world(), player, class_1268.MAIN_HAND);
                if (result.getValue() != held) inventory.method_5447(inventory.selectedSlot, result.getValue());
                out.println("use " + held.method_7909() + ": " + result.getResult());
            }
            case "break" -> breakBlock(pos(a, 1));
            case "look" -> {
                class_2338 pos = pos(a, 1);
                out.println(pos.method_23854() + ": " + world().method_8320(pos));
                class_2586 be = world().method_8321(pos);
                if (be != null) out.println("  block entity " + class_7923.field_41181.getId(be.getType()) + " " + be.method_38244());
            }
            case "shape" -> {
                class_2338 pos = pos(a, 1);
                class_2680 state = world().method_8320(pos);
                out.println("outline " + boxes(state.method_26204().method_9530(state, world(), pos, class_3726.absent())));
                out.println("collision " + boxes(state.method_26204().method_9549(state, world(), pos, class_3726.absent())));
            }
            case "sneak" -> player.setSneaking(a[1].equals("on"));
            case "creative" -> player.method_31549().field_7477 = a[1].equals("on");
            case "tp" -> tp(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    server.tick();
                    client.tick();
                    settle();
                }
                out.println("time " + world().method_8510());
            }
            case "screen" -> {
                class_437 screen = client.field_1755;
                if (screen == null) { out.println("no screen"); return; }
                class_332 context = new class_332();
                screen.method_25394(context, -1, -1, 0);
                out.println("screen " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\" " + screen.field_22789 + "x" + screen.field_22790);
                for (class_332.Drawn d : context.drawn()) out.println("  " + d);
            }
            case "click" -> {
                int button = a.length > 3 ? Integer.parseInt(a[3]) : 0;
                double x = Double.parseDouble(a[1]), y = Double.parseDouble(a[2]);
                class_437 screen = currentScreen();
                screen.method_25394(new class_332(), (int) x, (int) y, 0); // the frame the player sees before clicking
                boolean taken = screen.method_25402(x, y, button);
                if (client.field_1755 == screen) screen.method_25406(x, y, button);
                if (!taken) out.println("nothing there");
            }
            case "scroll" -> currentScreen().method_25401(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "type" -> {
                String text = line.substring(Math.min(5, line.length()));
                class_437 screen = currentScreen();
                for (char c : text.toCharArray()) { // as on a keyboard: the key (letters, digits, space) is pressed, then the character typed
                    // Only letters, digits and space press a key before their character; other
                    // characters are typed without a key press.
                    if (c < 128 && (Character.isLetterOrDigit(c) || c == ' ')) key(Character.toString(c));
                    if (client.field_1755 != screen) break; // the key closed the screen: the rest goes to the game
                    screen.method_25400(c, 0);
                }
            }
            case "key" -> key(a[1]);
            case "close" -> currentScreen().method_25419();
            case "hud" -> {
                class_332 context = new class_332();
                HudRenderCallback.EVENT.invoker().onHudRender(context, 0);
                out.println("hud");
                for (class_332.Drawn d : context.drawn()) out.println("  " + d);
            }
            case "tooltip" -> {
                class_1799 stack = client.field_1724.method_31548().method_5438(Integer.parseInt(a[1]));
                List<class_2561> lines = new ArrayList<>(List.of(stack.method_7964()));
                boolean shift = class_437.shiftDown;
                class_437.shiftDown = a.length > 2 && a[2].equals("shift");
                stack.method_7909().method_7851(stack, clientWorld, lines, class_1836.BASIC);
                class_437.shiftDown = shift;
                for (class_2561 l : lines) out.println("  " + l.getString());
            }
            case "wait" -> { // real time passes while the game draws frames of the HUD and the open screen
                // No game ticks happen during the wait, unlike the game, which ticks about twenty
                // times a second.
                for (long end = System.currentTimeMillis() + Long.parseLong(a[1]); System.currentTimeMillis() < end; Thread.sleep(16)) {
                    HudRenderCallback.EVENT.invoker().onHudRender(new class_332(), 0);
                    if (client.field_1755 != null) client.field_1755.method_25394(new class_332(), -1, -1, 0);
                }
            }
            case "player" -> join(a[1]);
            case "restart" -> restart();
            default -> out.println("unknown action " + a[0]);
        }
    }

    private class_437 currentScreen() {
        if (client.field_1755 == null) throw new IllegalStateException("no screen is open");
        return client.field_1755;
    }

    private static class_1792 itemById(String id) {
        class_1792 item = class_7923.field_41178.method_10223(new class_2960(id));
        if (item.toString().equals("minecraft:air") && !id.endsWith("air")) throw new IllegalArgumentException("unknown item " + id);
        return item;
    }

    private static class_2338 pos(String[] a, int from) {
        return new class_2338(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    /** Right-click on a block: the block's use first (skipped when sneaking with something in hand), then the held item's use on the block. */
    private void use(class_2338 pos) {
        class_2680 state = world().method_8320(pos);
        class_1799 held = player.method_5998(class_1268.MAIN_HAND);
        class_3965 hit = new class_3965(pos, class_2350.field_11036);
        // As with useitem, only the main hand is used; the game would try the off hand next.
        boolean skipBlock = player.method_5715() && !(held.method_7960() && player.method_6079().method_7960());
        if (!skipBlock) {
            class_1269 result = state.method_26204().method_9534(state, world(), pos, player, class_1268.MAIN_HAND, hit);
            if (result.isAccepted()) {
                out.println("use " + state.method_26204() + ": " + result);
                return;
            }
        }
        if (held.method_7960()) { out.println("use: nothing happens"); return; }
        class_1838 context = new class_1838(world(), player, class_1268.MAIN_HAND, held, hit, class_2350.field_11043);
        out.println("use " + held.method_7909() + " on " + state.method_26204() + ": " + held.method_7909().method_7884(context));
    }

    /** Moves the player; moving down onto a block lands on it as a fall would: the block's onEntityLand gets the falling velocity. */
    private void tp(double x, double y, double z) {
        double drop = player.getY() - y;
        player.setPosition(x, y, z);
        class_2338 below = class_2338.ofFloored(x, y - 0.2, z);
        class_2680 ground = world().method_8320(below);
        // Unlike a teleport in the game, moving down onto a block calls its onEntityLand.
        if (drop <= 0 || ground.method_27852(class_2246.field_10124)) return;
        double vy = 0;
        // The fall is replayed tick by tick: gravity 0.08, then drag 0.98, until the distance
        // fallen reaches the drop. For a drop of 1 the velocities are -0.0784, -0.1552, -0.2305,
        // -0.3043 and -0.3766; by then 1.1451 has been fallen, so vy is about -0.3766.
        for (double fallen = 0; fallen < drop; fallen -= vy) vy = (vy - 0.08) * 0.98;
        player.method_18800(0, vy, 0);
        ground.method_26204().method_9502(world(), player);
        out.println(String.format(java.util.Locale.ROOT, "landed on %s at %s: velocity y %.4f -> %.4f", ground.method_26204(), below.method_23854(), vy, player.method_18798().field_1351));
    }

    /** A shape's boxes in block units, four decimals at most. */
    private static String boxes(class_265 shape) {
        List<String> boxes = new ArrayList<>();
        shape.method_1089((x1, y1, z1, x2, y2, z2) -> boxes.add(String.format("[%s %s %s -> %s %s %s]", n(x1), n(y1), n(z1), n(x2), n(y2), n(z2))));
        return boxes.isEmpty() ? "empty" : String.join(" ", boxes);
    }

    private static String n(double v) { return java.math.BigDecimal.valueOf(v).setScale(4, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(); }

    /** The player breaks the block: the break event may cancel it; otherwise the block is told and air takes its place. */
    private void breakBlock(class_2338 pos) {
        class_2680 state = world().method_8320(pos);
        class_2586 be = world().method_8321(pos);
        // Only the BEFORE event fires; the game would also fire AFTER, or CANCELED when the break
        // is cancelled.
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world(), player, pos, state, be)) {
            out.println("break cancelled");
            return;
        }
        state.method_26204().method_9576(world(), pos, state, player);
        // No items drop, unlike a survival break in the game.
        world().method_8652(pos, class_2246.field_10124.method_9564(), 3);
        out.println("broke " + state + " at " + pos.method_23854());
    }

    private void key(String name) {
        if (name.equals("shift")) {
            class_437.shiftDown = !class_437.shiftDown;
            out.println(class_437.shiftDown ? "shift held" : "shift released");
            return;
        }
        int code = switch (name) {
            case "enter" -> GLFW.GLFW_KEY_ENTER;
            case "escape" -> GLFW.GLFW_KEY_ESCAPE;
            case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
            case "tab" -> GLFW.GLFW_KEY_TAB;
            case "delete" -> GLFW.GLFW_KEY_DELETE;
            case "left" -> GLFW.GLFW_KEY_LEFT;
            case "right" -> GLFW.GLFW_KEY_RIGHT;
            case "up" -> GLFW.GLFW_KEY_UP;
            case "down" -> GLFW.GLFW_KEY_DOWN;
            case "space" -> GLFW.GLFW_KEY_SPACE;
            default -> name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : -1;
        };
        if (code < 0) throw new IllegalArgumentException("unknown key " + name);
        currentScreen().method_25404(code, 0, 0);
    }

    /** Saves the persistent states, block entities and the players' inventories to NBT, drops them and loads them back. */
    private void restart() {
        // Unlike a real restart, the same server, world and player objects carry on, and the mod's
        // initializers are not run again.
        for (class_634 c : players.values()) {
            class_3222 p = c.getServerPlayer();
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(p.networkHandler, server);
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(c, client);
            if (p.field_7512 != p.field_7498) p.closeHandledScreen();
        }
        settle();
        world().method_17983().saveAndUnload();
        world().reloadBlockEntities();
        for (class_634 c : players.values()) {
            class_1661 inv = c.getServerPlayer().method_31548();
            inv.readNbt(inv.writeNbt(new class_2487()));
        }
        world().sendChunksTo(clientWorld);
        out.println("[host] restarted: saved states " + world().method_17983().savedStates().keySet());
        for (class_634 c : players.values())
            ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(c.getServerPlayer().networkHandler, c.getServerPlayer().networkHandler::sendPacket, server);
    }
}
