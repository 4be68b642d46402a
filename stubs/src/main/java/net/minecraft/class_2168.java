// Stand-in for Minecraft 1.20.1's ServerCommandSource (class_2168): who runs a command.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2168 {
    private final class_3222 player;

    public class_2168(class_3222 player) { this.player = player; }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** The position relative coordinates (~) count from. */
    public class_2338 getBlockPos() { return player == null ? class_2338.field_10980 : player.method_24515(); }
}
