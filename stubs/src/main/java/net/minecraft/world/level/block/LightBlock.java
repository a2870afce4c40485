// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.LightBlock. Not the real class; only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LightBlock extends Block {
    // LEVEL
    public static final IntegerProperty f_153657_ = BlockStateProperties.f_61422_;

    public LightBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_153657_, 15));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Adds level only; the game's light block also has a waterlogged property.
        builder.m_61104_(f_153657_);
    }
}
