// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.context.BlockPlaceContext. Not the real class; only what the mod calls.
package net.minecraft.world.item.context;

public class BlockPlaceContext {
}
