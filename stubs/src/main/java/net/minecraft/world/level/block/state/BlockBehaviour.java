// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.state.BlockBehaviour. Not the real class; only what the mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final boolean hasCollision;
    protected final boolean canOcclude;
    protected final float destroyTime;
    protected final float explosionResistance;
    protected final SoundType soundType;

    protected BlockBehaviour(Properties properties) {
        this.hasCollision = properties.hasCollision;
        this.canOcclude = properties.canOcclude;
        this.destroyTime = properties.destroyTime;
        this.explosionResistance = properties.explosionResistance;
        this.soundType = properties.soundType;
    }

    // getExplosionResistance
    public float m_7325_() {
        return explosionResistance;
    }

    // getShape
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    // getCollisionShape
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    // canSurvive
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    // updateShape: called on a neighbour of a changed block
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    // neighborChanged
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
    }

    // onRemove: the state at pos is being replaced by newState (the level drops the block entity afterwards)
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
    }

    // rotate
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state;
    }

    // mirror
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state;
    }

    // use
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    // getRenderShape
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    // entityInside
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    // onProjectileHit
    public void m_5581_(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
    }

    // tick (scheduled tick; the stand-in schedules none)
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean m_61030_(BlockState state, BlockGetter level, BlockPos pos, A value);
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean canOcclude = true;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.f_56743_;
        MapColor mapColor = MapColor.f_283906_;
        boolean requiresCorrectToolForDrops;
        /**
         * Always true in this stub; the game's default allows spawns only on a state whose top
         * face is sturdy and whose light emission is below 14.
         */
        StateArgumentPredicate<EntityType<?>> isValidSpawn = (state, level, pos, type) -> true;

        // of
        public static Properties m_284310_() {
            return new Properties();
        }

        // mapColor
        public Properties m_284180_(MapColor color) {
            this.mapColor = color;
            return this;
        }

        // strength(destroyTime, explosionResistance)
        public Properties m_60913_(float destroy, float resistance) {
            this.destroyTime = destroy;
            this.explosionResistance = Math.max(0.0F, resistance);
            return this;
        }

        // strength(both)
        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        // requiresCorrectToolForDrops
        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        // sound
        public Properties m_60918_(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        // noOcclusion
        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        // noCollission (used by the stand-in Blocks for air, light and fire)
        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        // isValidSpawn
        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> predicate) {
            this.isValidSpawn = predicate;
            return this;
        }
    }
}
