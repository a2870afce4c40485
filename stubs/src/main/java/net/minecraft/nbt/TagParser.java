// Stand-in for Minecraft 1.20.1: net.minecraft.nbt.TagParser. Not the real class; only what the mod calls.
package net.minecraft.nbt;

public class TagParser {
}
