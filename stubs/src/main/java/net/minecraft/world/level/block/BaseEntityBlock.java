// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.BaseEntityBlock. Not the real class; only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class BaseEntityBlock extends Block implements EntityBlock {

    protected BaseEntityBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
