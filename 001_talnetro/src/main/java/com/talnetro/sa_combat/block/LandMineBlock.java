/*
 * Places a small floor mine backed by a LandMineBlockEntity. A living entity that steps onto or
 * into it arms it once: the ARMED state is set, the entity is handed to the block entity, and two
 * sounds play. The ticker returned at the end passes every tick to LandMineBlockEntity.tick. A
 * mine also goes off at once when hit by an arrow or a "tacz" projectile, and it breaks when the
 * block under it stops supporting it.
 */
package com.talnetro.sa_combat.block;

import com.talnetro.sa_combat.block.entity.LandMineBlockEntity;
import com.talnetro.sa_combat.registry.ModBlockEntities;
import com.talnetro.sa_combat.registry.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class LandMineBlock extends BaseEntityBlock {
    /**
     * Starts false. Once true, armIfNeeded returns early, so later contact does not re-arm the
     * mine.
     */
    public static final BooleanProperty ARMED = BooleanProperty.m_61465_("armed");
    /**
     * A 6×6 pad centred in the block (x and z from 5 to 11), 2.1 sixteenths tall.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(5.0D, 0.0D, 5.0D, 11.0D, 2.1D, 11.0D);

    public LandMineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(ARMED, false));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Placement needs the block below, at m_7495_, to pass m_49863_ on its UP face.
        return Block.m_49863_(level, pos.m_7495_(), Direction.UP);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        super.m_6861_(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        // Support is rechecked on every neighbour change. If it fails on the server, m_46961_
        // removes the mine without exploding it.
        if (!level.f_46443_ && !state.m_60710_(level, pos)) {
            level.m_46961_(pos, true);
        }
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        super.m_141947_(level, pos, state, entity);
        // Both contact hooks route to armIfNeeded. Whichever fires first arms the mine, and the
        // other then sees ARMED and stops.
        armIfNeeded(state, level, pos, entity);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        super.m_7892_(state, level, pos, entity);
        armIfNeeded(state, level, pos, entity);
    }

    private void armIfNeeded(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (level.f_46443_ || state.m_61143_(ARMED)) {
            return;
        }
        // Only living entities that pass m_6084_ and fail m_5833_ can arm the mine. Items, other
        // non-living entities and m_5833_ entities are ignored.
        if (!(entity instanceof LivingEntity living) || !living.m_6084_() || living.m_5833_()) {
            return;
        }
        // Sneaking players with this ability flag can walk over the mine without arming it
        if (living instanceof Player player && player.m_150110_().f_35937_ && player.m_6144_()) {
            return;
        }

        // Flag 3 updates neighbours and sends the new ARMED state to clients.
        level.m_7731_(pos, state.m_61124_(ARMED, true), 3);
        // The block entity is looked up after the state change and told which entity armed it. If
        // it is missing, the sounds still play.
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof LandMineBlockEntity landMine) {
            landMine.arm(living);
        }
        level.m_5594_(null, pos, ModSounds.LANDMINE.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
        level.m_5594_(null, pos, SoundEvents.f_12524_, SoundSource.BLOCKS, 0.65F, 0.65F);
    }

    @Override
    public void m_5581_(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        super.m_5581_(level, state, hit, projectile);
        // Skips the client side and any projectile where m_213877_ returns true.
        if (level.f_46443_ || projectile == null || projectile.m_213877_()) {
            return;
        }

        // Arrows and projectiles from the "tacz" namespace set the mine off
        boolean arrowLike = projectile instanceof AbstractArrow;
        // getKey can return null for an unregistered type, so the namespace is compared only when
        // an id exists.
        ResourceLocation projectileId = ForgeRegistries.ENTITY_TYPES.getKey(projectile.m_6095_());
        boolean taczProjectile = projectileId != null && "tacz".equals(projectileId.m_135827_());

        if (arrowLike || taczProjectile) {
            // The explosion happens at the block position hit.m_82425_(), not at the projectile's
            // location.
            explode(level, hit.m_82425_());
        }
    }

    public static void explode(Level level, BlockPos pos) {
        if (level.f_46443_) {
            return;
        }
        // The block at pos is removed before the blast, with no type check, unlike
        // C4Block.explode.
        level.m_7471_(pos, false);
        level.m_5594_(null, pos, ModSounds.GRENADE_EXPLOSION.get(), SoundSource.BLOCKS, 1.25F, 0.9F);
        // The blast sits just above the floor (+0.15 on y), is weaker than C4 (4.0 against 5.5)
        // and is credited to no entity.
        level.m_254849_(null, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.15D, pos.m_123343_() + 0.5D, 4.0F, Level.ExplosionInteraction.BLOCK);
    }

    @Override
    public void m_7592_(Level level, BlockPos pos, Explosion explosion) {
        super.m_7592_(level, pos, explosion);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        super.m_213898_(state, level, pos, random);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ARMED);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each mine gets its own block entity, which holds the arming data passed by arm.
        return new LandMineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Any other block entity type gets no ticker.
        if (type != ModBlockEntities.LAND_MINE_BE.get()) {
            return null;
        }
        // The cast is valid because the type check above passed.
        return (tickLevel, tickPos, tickState, blockEntity) -> LandMineBlockEntity.tick(tickLevel, tickPos, tickState, (LandMineBlockEntity) blockEntity);
    }
}
