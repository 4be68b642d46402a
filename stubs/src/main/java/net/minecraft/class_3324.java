// Stand-in for Minecraft 1.20.1's PlayerManager (class_3324): the players online.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) { this.server = server; }

    /**
     * Gives a copy, so players added later do not appear in a list already taken, while
     * Minecraft's PlayerManager hands out its live list.
     */
    public List<class_3222> getPlayerList() { return List.copyOf(players); }
    public void add(class_3222 player) { players.add(player); }

    public class_3222 method_14566(String name) {
        for (class_3222 p : players) if (p.getNameString().equalsIgnoreCase(name)) return p;
        return null;
    }

    public class_3222 method_14602(UUID id) {
        for (class_3222 p : players) if (p.method_5667().equals(id)) return p;
        return null;
    }
}
