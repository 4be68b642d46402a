// Stand-in for Brigadier's CommandDispatcher, written from the mod's calls: registers command trees and runs a command line.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        // Replaces any tree already registered under the same name. Brigadier's own dispatcher
        // instead merges the new tree into the existing node, keeping that node's other branches.
        root.children.removeIf(n -> n.name.equals(node.name));
        root.children.add(node);
        return node;
    }

    /** Follows the input word by word (an argument may take several) down the tree and runs the command where it ends. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data at: " + reader.getRemaining());
                reader.skip();
            }
            CommandNode<S> next = null;
            CommandSyntaxException failure = null;
            int start = reader.getCursor();
            for (CommandNode<S> child : node.children) {
                if (!child.requirement.test(source)) continue;
                reader.setCursor(start);
                if (child.type == null) {
                    if (!reader.readUnquotedString().equals(child.name)) continue;
                } else {
                    try {
                        arguments.put(child.name, child.type.parse(reader));
                    } catch (CommandSyntaxException e) {
                        failure = e;
                        continue;
                    }
                }
                if (reader.canRead() && reader.peek() != ' ') continue;
                next = child;
                break;
            }
            if (next == null) {
                reader.setCursor(start);
                throw failure != null ? failure : new CommandSyntaxException("Unknown or incomplete command at: " + reader.getRemaining());
            }
            node = next;
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
