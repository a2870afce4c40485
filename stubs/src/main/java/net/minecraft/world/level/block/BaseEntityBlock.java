// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.BaseEntityBlock. Not the real class; only what the mod calls.
package net.minecraft.world.level.block;

public abstract class BaseEntityBlock extends net.minecraft.world.level.block.Block {
}
