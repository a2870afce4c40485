// Stand-in for Minecraft 1.20.1: net.minecraft.network.chat.contents.LiteralContents. Not the real class; only what the mod calls.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record LiteralContents(String text) implements ComponentContents {
}
