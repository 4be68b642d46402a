// Stand-in for Brigadier's CommandSyntaxException, written from the mod's calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
