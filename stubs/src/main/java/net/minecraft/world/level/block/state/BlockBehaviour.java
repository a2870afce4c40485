// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.state.BlockBehaviour. Not the real class; only what the mod calls.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {

    public static class Properties {
    }
}
