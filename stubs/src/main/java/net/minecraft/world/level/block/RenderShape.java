// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.RenderShape. Not the real class; only what the mod calls.
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL
}
