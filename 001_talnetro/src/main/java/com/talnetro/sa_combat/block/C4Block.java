/*
 * Places a directional explosive charge whose FACING property selects one of six half-depth boxes,
 * so it can sit on a floor, a ceiling or any wall. Placement and neighbour updates keep it only
 * while the block it leans on still supports that face. Right-clicking it with a
 * RemoteDetonatorItem stores this dimension and position in the held stack. Detonation goes
 * through explode, which checks the block type and removes the block before detonate runs. m_7592_
 * calls detonate directly, so a charge caught in another blast goes off too.
 */
package com.talnetro.sa_combat.block;

import com.talnetro.sa_combat.item.RemoteDetonatorItem;
import com.talnetro.sa_combat.registry.ModBlocks;
import com.talnetro.sa_combat.registry.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class C4Block extends Block {
    /**
     * The direction the charge faces, away from its support; it defaults to UP.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    /**
     * Sizes are in sixteenths of a block. The floor box is 10 wide (x 3–13), 13 deep (z 1.5–14.5)
     * and 7.5 tall. The ceiling and wall boxes are the same box turned, always 7.5 deep against
     * the side they touch.
     */
    private static final VoxelShape FLOOR_SHAPE = Block.m_49796_(3.0, 0.0, 1.5, 13.0, 7.5, 14.5);
    private static final VoxelShape CEILING_SHAPE = Block.m_49796_(3.0, 8.5, 1.5, 13.0, 16.0, 14.5);
    private static final VoxelShape NORTH_SHAPE = Block.m_49796_(3.0, 1.5, 0.0, 13.0, 14.5, 7.5);
    private static final VoxelShape SOUTH_SHAPE = Block.m_49796_(3.0, 1.5, 8.5, 13.0, 14.5, 16.0);
    private static final VoxelShape WEST_SHAPE = Block.m_49796_(0.0, 1.5, 3.0, 7.5, 14.5, 13.0);
    private static final VoxelShape EAST_SHAPE = Block.m_49796_(8.5, 1.5, 3.0, 16.0, 14.5, 13.0);

    public C4Block(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces UP, which gives the floor shape.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.UP));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The face the player clicked becomes FACING, so clicking the top of a block gives UP and
        // the floor shape.
        Direction clickedFace = context.m_43719_();
        BlockState state = this.m_49966_().m_61124_(FACING, clickedFace);
        // Returning null cancels placement when m_7898_ finds no support for that facing.
        return m_7898_(state, context.m_43725_(), context.m_8083_()) ? state : null;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The outline and collision shapes both come from shapeFor, so what the player sees
        // matches what they collide with.
        return shapeFor(state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeFor(state.m_61143_(FACING));
    }

    // The charge sits against the block it is attached to, i.e. opposite its facing
    private static VoxelShape shapeFor(Direction facing) {
        // The switch covers all six Direction constants, so it needs no default branch.
        return switch (facing) {
            case DOWN -> CEILING_SHAPE;
            case UP -> FLOOR_SHAPE;
            case NORTH -> SOUTH_SHAPE;
            case SOUTH -> NORTH_SHAPE;
            case WEST -> EAST_SHAPE;
            case EAST -> WEST_SHAPE;
        };
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        // The support is the neighbour one step along facing.m_122424_(). For UP, that is the
        // block below the charge, and it must pass m_60783_ for the UP face.
        BlockPos supportPos = pos.m_121945_(facing.m_122424_());
        BlockState support = level.m_8055_(supportPos);
        return support.m_60783_(level, supportPos, facing);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        Direction supportDirection = state.m_61143_(FACING).m_122424_();
        // Only an update coming from the support side is checked, so changes to the other five
        // neighbours never remove the charge.
        if (direction == supportDirection && !m_7898_(state, level, pos)) {
            // When support is lost, the charge becomes the default state of Blocks.f_50016_. It is
            // removed quietly, with no explosion and without calling explode.
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotating and mirroring only remap FACING, so the shape stays tied to the same support
        // side.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        // Any other item returns PASS, so normal use of that item goes ahead.
        if (!(stack.m_41720_() instanceof RemoteDetonatorItem)) {
            return InteractionResult.PASS;
        }

        if (!level.f_46443_) {
            // Linking happens only on the side where f_46443_ is false. The stack records this
            // dimension's id and this position for later detonation.
            RemoteDetonatorItem.link(stack, level.m_46472_().m_135782_(), pos);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.LANDMINE.get(), SoundSource.PLAYERS, 0.85F, 1.25F);
            player.m_5661_(Component.m_237115_("message.sa_combat.remote_detonator.linked"), true);
        }
        // m_19078_ is given f_46443_, so the result differs between the two sides while both still
        // count the click as handled.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public static boolean isC4(BlockState state) {
        return state.m_60713_(ModBlocks.C4.get());
    }

    public static void explode(Level level, BlockPos pos, @Nullable Entity source) {
        // Exits when f_46443_ is set, or when the block at pos is no longer C4, for example a
        // linked position that has since been broken or replaced.
        if (level.f_46443_ || !isC4(level.m_8055_(pos))) {
            return;
        }
        // The block is removed before detonate, so the new blast does not hit this same charge.
        level.m_7471_(pos, false);
        detonate(level, pos, source);
    }

    private static void detonate(Level level, BlockPos pos, @Nullable Entity source) {
        level.m_5594_(null, pos, ModSounds.GRENADE_EXPLOSION.get(), SoundSource.BLOCKS, 1.35F, 0.85F);
        // The blast is centred on the middle of the block (+0.5 on each axis) with power 5.5. It
        // is credited to source, which is null when the charge is set off by a chain reaction.
        level.m_254849_(source, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, 5.5F, Level.ExplosionInteraction.BLOCK);
    }

    @Override
    public void m_7592_(Level level, BlockPos pos, Explosion explosion) {
        // The block is already gone by the time this runs, so detonate without the type check
        if (!level.f_46443_) {
            // A chained charge has no source entity to credit.
            detonate(level, pos, null);
        }
    }
}
