/*
 * A small decorative block that stores a horizontal FACING value in its state but always uses one
 * fixed outline. The state definition declares FACING, the constructor seeds it with NORTH,
 * placement overwrites it from the placement context, and the shape query ignores it.
 */
package com.talnetro.sa_survival.block.custom;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class HerbBlock extends HorizontalDirectionalBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    // по центру, высотой 7/16 от пола
    private static final VoxelShape NORTH_SHAPE = Stream.of(
            m_49796_(5, 0, 5, 11, 5, 11),    // основание
            m_49796_(4, 5, 4, 12, 7, 12)     // верх
    ).reduce((a, b) -> Shapes.m_83113_(a, b, BooleanOp.f_82695_)).get();

    public HerbBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be declared here, or the state could not hold it and the constructor and
        // placement would fail when setting it.
        builder.m_61104_(FACING);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The same outline serves every state: the base spans 5..11 and the cap 4..12 on both
        // horizontal axes, symmetric about the centre 8, so no per-FACING rotation is needed; the
        // cap overhangs the base by one pixel on each side.
        return NORTH_SHAPE;
    }
}
