// Stand-in for Brigadier: com.mojang.brigadier.CommandDispatcher. Not the real class; only what the mod calls.
package com.mojang.brigadier;

public class CommandDispatcher<S> {
}
