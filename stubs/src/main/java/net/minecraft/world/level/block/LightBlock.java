// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.LightBlock. Not the real class; only what the mod calls.
package net.minecraft.world.level.block;

public class LightBlock extends net.minecraft.world.level.block.Block {
}
