/*
 * Thrown fire grenade that burns a wide disc of ground and anything standing on it. It detonates
 * on impact because shouldDetonateOnImpact returns true. On the server, onFuseFinished either
 * fizzles it out in water or runs igniteArea. igniteArea plays sounds and particles, places fire
 * blocks through spreadFire and tryPlaceFire, and then calls burnEntities to ignite and hurt
 * nearby living entities. The entity is removed on both the water path and the fire path.
 */
package com.talnetro.sa_combat.entity.projectile;

import com.talnetro.sa_combat.registry.ModEntities;
import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class IncendiaryGrenadeEntity extends FragGrenadeEntity {
    /**
     * Horizontal reach of the fire disc in blocks; it also divides the distance in the chance
     * falloff and sets ENTITY_RADIUS.
     */
    private static final int FIRE_RADIUS = 6;
    /**
     * Cap on fire blocks placed per detonation; attempts that fail do not count toward it.
     */
    private static final int MAX_FIRE_BLOCKS = 135;
    /**
     * 6.75 blocks, so entities a little beyond the outer fire ring are still caught.
     */
    private static final double ENTITY_RADIUS = FIRE_RADIUS + 0.75D;

    public IncendiaryGrenadeEntity(EntityType<? extends IncendiaryGrenadeEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Throwing constructor: records the thrower and starts at the thrower's eye height minus 0.15.
     */
    public IncendiaryGrenadeEntity(Level level, LivingEntity owner) {
        this(ModEntities.INCENDIARY_GRENADE.get(), level);
        setThrower(owner);
        this.m_6034_(owner.m_20185_(), owner.m_20188_() - 0.15D, owner.m_20189_());
    }

    @Override
    protected boolean shouldDetonateOnImpact() {
        return true;
    }

    @Override
    protected void onFuseFinished() {
        // Fire and damage are decided only on the server; the client copy returns here.
        if (this.m_9236_().m_5776_()) {
            return;
        }
        // In water the grenade only hisses and steams, then is removed without placing any fire.
        if (this.m_20069_()) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11937_,
                    SoundSource.NEUTRAL, 1.0F, 1.0F + this.f_19796_.m_188501_() * 0.2F);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 0.2D, this.m_20189_(),
                        18, 0.5D, 0.3D, 0.5D, 0.02D);
            }
            this.m_146870_();
            return;
        }
        igniteArea();
        this.m_146870_();
    }

    private void igniteArea() {
        Level level = this.m_9236_();
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11913_,
                SoundSource.NEUTRAL, 0.82F, 1.28F);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11874_,
                SoundSource.NEUTRAL, 1.35F, 0.78F + this.f_19796_.m_188501_() * 0.2F);

        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_() + 0.24D, this.m_20189_(),
                    230, 3.15D, 0.6D, 3.15D, 0.12D);
            serverLevel.m_8767_(ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_() + 0.18D, this.m_20189_(),
                    64, 2.1D, 0.42D, 2.1D, 0.03D);
            serverLevel.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 0.35D, this.m_20189_(),
                    95, 3.1D, 0.65D, 3.1D, 0.04D);
        }

        // Blocks are lit before entities are burned, both centred on the grenade's position at
        // detonation.
        spreadFire(level, this.m_20183_());
        burnEntities(level);
    }

    private void spreadFire(Level level, BlockPos center) {
        int placed = 0;
        // Scans a 13×5×13 box (845 positions, two blocks above and below the centre); the distance
        // test then keeps a horizontal circle.
        for (BlockPos mutablePos : BlockPos.m_121940_(center.m_7918_(-FIRE_RADIUS, -2, -FIRE_RADIUS),
                center.m_7918_(FIRE_RADIUS, 2, FIRE_RADIUS))) {
            // Once 135 fires are placed the scan stops, so positions reached late in the iteration
            // stay unlit.
            if (placed >= MAX_FIRE_BLOCKS) {
                break;
            }
            // The iterator reuses one mutable position, so a fixed copy is taken before it is used
            // to place a block.
            BlockPos pos = mutablePos.m_7949_();
            int dx = pos.m_123341_() - center.m_123341_();
            int dz = pos.m_123343_() - center.m_123343_();
            double distanceSq = dx * dx + dz * dz;
            // 37 = 6² + 1, so the rim includes offsets like (6,1) but drops (6,2) at 40.
            if (distanceSq > 37.0D) {
                continue;
            }

            double distance = Math.sqrt(distanceSq);
            // Every spot within 3 blocks gets fire. Beyond that the chance falls linearly: 0.86 −
            // (4/6)·0.16 ≈ 0.75 at distance 4 and 0.70 at distance 6. It steps down from 1.0 to
            // about 0.78 just past 3.
            double chance = distance <= 3.0D ? 1.0D : 0.86D - (distance / FIRE_RADIUS) * 0.16D;
            if (this.f_19796_.m_188500_() > chance) {
                continue;
            }
            // Only a real placement counts toward the cap.
            if (tryPlaceFire(level, pos)) {
                placed++;
            }
        }
    }

    /**
     * Places fire only when the spot is empty, the block below has a sturdy top face and the fire
     * state can survive there. Returns whether a block was set.
     */
    private boolean tryPlaceFire(Level level, BlockPos pos) {
        if (!level.m_46859_(pos)) {
            return false;
        }
        BlockPos below = pos.m_7495_();
        if (!level.m_8055_(below).m_60783_(level, below, Direction.UP)) {
            return false;
        }
        // The fire block chooses the fire state suited to this position instead of a fixed one.
        BlockState fire = BaseFireBlock.m_49245_(level, pos);
        if (!fire.m_60710_(level, pos)) {
            return false;
        }
        level.m_46597_(pos, fire);
        return true;
    }

    private void burnEntities(Level level) {
        // The box reaches 2.5 below and 3.5 above the grenade; the squared check below trims it to
        // a 6.75-block sphere (45.5625).
        AABB area = new AABB(this.m_20185_() - ENTITY_RADIUS, this.m_20186_() - 2.5D, this.m_20189_() - ENTITY_RADIUS,
                this.m_20185_() + ENTITY_RADIUS, this.m_20186_() + 3.5D, this.m_20189_() + ENTITY_RADIUS);
        for (LivingEntity victim : level.m_6443_(LivingEntity.class, area, LivingEntity::m_6084_)) {
            double distanceSq = victim.m_20275_(this.m_20185_(), this.m_20186_(), this.m_20189_());
            if (distanceSq > ENTITY_RADIUS * ENTITY_RADIUS) {
                continue;
            }
            // Every victim in range is set burning for 18, whatever its distance, before taking
            // banded damage.
            victim.m_20254_(18);
            // 14.0625 is 3.75 squared: within 3.75 blocks a victim takes 7 damage, and farther
            // out, up to 6.75 blocks, it takes 3.
            if (distanceSq <= 14.0625D) {
                victim.m_6469_(this.m_269291_().m_269387_(), 7.0F);
            } else {
                victim.m_6469_(this.m_269291_().m_269387_(), 3.0F);
            }
        }
    }

    @Override
    public ItemStack getItem() {
        // Builds a fresh incendiary grenade stack on every call.
        return new ItemStack(ModItems.INCENDIARY_GRENADE.get());
    }
}
