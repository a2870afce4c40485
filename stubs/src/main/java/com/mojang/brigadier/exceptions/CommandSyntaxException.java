// Stand-in for Brigadier: com.mojang.brigadier.exceptions.CommandSyntaxException. Not the real class; only what the mod calls.
package com.mojang.brigadier.exceptions;

// Carries a plain message instead of Brigadier's exception types.
public class CommandSyntaxException extends java.lang.Exception {

    public CommandSyntaxException(String message) {
        super(message);
    }
}
