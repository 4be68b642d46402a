// Stand-in for Minecraft 1.20.1's BlockPosArgumentType (class_2262): three coordinates, each a number or ~ / ~n relative to the source.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2262 implements ArgumentType<class_2262.Coordinates> {
    /** Each coordinate's number, and whether it counts from the source's position. */
    public record Coordinates(int[] values, boolean[] relative) {
        class_2338 toAbsolute(class_2338 origin) {
            int[] o = {origin.method_10263(), origin.method_10264(), origin.method_10260()};
            int[] c = new int[3];
            for (int i = 0; i < 3; i++) c[i] = values[i] + (relative[i] ? o[i] : 0);
            return new class_2338(c[0], c[1], c[2]);
        }
    }

    public static class_2262 method_9698() { return new class_2262(); }

    public static class_2338 method_9696(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, Coordinates.class).toAbsolute(context.getSource().getBlockPos());
    }

    @Override public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int[] values = new int[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
                reader.skip();
            }
            // Only ~ is read in this stub, so a ^ coordinate fails when read as a number, unlike
            // Minecraft, which accepts ^ coordinates relative to where the source faces.
            relative[i] = reader.canRead() && reader.peek() == '~';
            if (relative[i]) reader.skip();
            values[i] = relative[i] && (!reader.canRead() || reader.peek() == ' ') ? 0 : reader.readInt();
        }
        return new Coordinates(values, relative);
    }
}
