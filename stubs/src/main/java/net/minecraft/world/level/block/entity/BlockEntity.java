// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.entity.BlockEntity. Not the real class; only what the mod calls.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}
