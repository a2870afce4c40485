// Stand-in for Brigadier: com.mojang.brigadier.exceptions.CommandSyntaxException. Not the real class; only what the mod calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends java.lang.Exception {
}
