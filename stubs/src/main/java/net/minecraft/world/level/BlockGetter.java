// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.BlockGetter. Not the real class; only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockGetter {

    // getBlockState
    BlockState m_8055_(BlockPos pos);
}
