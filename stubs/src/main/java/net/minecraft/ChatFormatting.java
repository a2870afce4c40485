// Stand-in for Minecraft 1.20.1: net.minecraft.ChatFormatting. Not the real class; only what the mod calls.
package net.minecraft;

public enum ChatFormatting {
    ;
}
