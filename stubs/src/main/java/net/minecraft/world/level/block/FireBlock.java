// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.FireBlock. Not the real class; only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class FireBlock extends BaseFireBlock {

    public FireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
