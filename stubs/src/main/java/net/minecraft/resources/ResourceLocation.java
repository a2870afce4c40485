// Stand-in for Minecraft 1.20.1: net.minecraft.resources.ResourceLocation. Not the real class; only what the mod calls.
package net.minecraft.resources;

public class ResourceLocation {
}
