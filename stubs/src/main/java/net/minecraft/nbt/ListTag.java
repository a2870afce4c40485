// Stand-in for Minecraft 1.20.1: net.minecraft.nbt.ListTag. Not the real class; only what the mod calls.
package net.minecraft.nbt;

public class ListTag {
}
