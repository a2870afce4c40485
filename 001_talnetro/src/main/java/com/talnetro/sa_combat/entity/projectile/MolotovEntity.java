/*
 * Thrown bottle that bursts on impact and spreads a small, patchy ring of fire, a narrower and
 * weaker form of the incendiary grenade's logic. On the server, onFuseFinished calls fizzleInWater
 * when the bottle is in water. fizzleInWater plays sounds and particles and removes the entity.
 * Otherwise igniteSplash adds effects, places fire through spreadFire and tryPlaceFire, and then
 * runs burnEntities to ignite and hurt nearby living entities. Removal happens inside
 * fizzleInWater on one path and in onFuseFinished on the other.
 */
package com.talnetro.sa_combat.entity.projectile;

import com.talnetro.sa_combat.registry.ModEntities;
import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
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

public class MolotovEntity extends FragGrenadeEntity {
    /**
     * Half-width of the scanned box in blocks and the divisor in the chance falloff.
     */
    private static final int FIRE_RADIUS = 3;
    /**
     * At most 34 fires per splash; only successful placements count.
     */
    private static final int MAX_FIRE_BLOCKS = 34;
    /**
     * 4.25 blocks, reaching a little past the fire ring.
     */
    private static final double ENTITY_RADIUS = FIRE_RADIUS + 1.25D;

    public MolotovEntity(EntityType<? extends MolotovEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Throwing constructor: records the owner and starts 0.15 below the owner's eye height.
     */
    public MolotovEntity(Level level, LivingEntity owner) {
        this(ModEntities.MOLOTOV.get(), level);
        setThrower(owner);
        this.m_6034_(owner.m_20185_(), owner.m_20188_() - 0.15D, owner.m_20189_());
    }

    @Override
    protected boolean shouldDetonateOnImpact() {
        return true;
    }

    @Override
    protected ParticleOptions fuseTrailParticle() {
        return ParticleTypes.f_123744_;
    }

    @Override
    protected void onFuseFinished() {
        if (this.m_9236_().m_5776_()) {
            return;
        }
        // Water puts the Molotov out: fizzleInWater handles the effects and removal, and no fire
        // is spread.
        if (this.m_20069_()) {
            fizzleInWater();
            return;
        }
        igniteSplash();
        this.m_146870_();
    }

    /**
     * Removes the entity itself, which is why onFuseFinished returns straight after calling it.
     */
    private void fizzleInWater() {
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11983_,
                SoundSource.NEUTRAL, 0.9F, 0.9F + this.f_19796_.m_188501_() * 0.15F);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11937_,
                SoundSource.NEUTRAL, 0.9F, 1.1F + this.f_19796_.m_188501_() * 0.2F);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 0.2D, this.m_20189_(), 14,
                    0.4D, 0.25D, 0.4D, 0.02D);
        }
        this.m_146870_();
    }

    private void igniteSplash() {
        Level level = this.m_9236_();
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11983_,
                SoundSource.NEUTRAL, 1.05F, 0.86F + this.f_19796_.m_188501_() * 0.18F);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11874_,
                SoundSource.NEUTRAL, 0.95F, 0.92F + this.f_19796_.m_188501_() * 0.18F);

        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_() + 0.2D, this.m_20189_(), 82,
                    1.35D, 0.28D, 1.35D, 0.07D);
            serverLevel.m_8767_(ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_() + 0.18D, this.m_20189_(),
                    18, 0.88D, 0.24D, 0.88D, 0.02D);
            serverLevel.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 0.35D, this.m_20189_(),
                    28, 1.45D, 0.35D, 1.45D, 0.025D);
        }

        // Fire blocks are placed before entities are ignited, both around the bottle's block
        // position.
        spreadFire(level, this.m_20183_());
        burnEntities(level);
    }

    private void spreadFire(Level level, BlockPos center) {
        int placed = 0;
        // Scans 7×3×7 = 147 positions, one block above and below the centre.
        for (BlockPos mutablePos : BlockPos.m_121940_(center.m_7918_(-FIRE_RADIUS, -1, -FIRE_RADIUS),
                center.m_7918_(FIRE_RADIUS, 1, FIRE_RADIUS))) {
            // After 34 placements the remaining positions are skipped.
            if (placed >= MAX_FIRE_BLOCKS) {
                break;
            }
            BlockPos pos = mutablePos.m_7949_();
            int dx = pos.m_123341_() - center.m_123341_();
            int dz = pos.m_123343_() - center.m_123343_();
            double distanceSq = dx * dx + dz * dz;
            // 9.75 admits offsets such as (3,0) at 9 and (2,2) at 8, but drops (3,1) at 10, giving
            // a small round footprint.
            if (distanceSq > 9.75D) {
                continue;
            }

            double distance = Math.sqrt(distanceSq);
            // Within 1.25 blocks (the centre and its four direct neighbours) fire is certain.
            // Farther out the chance is 0.68 − (d/3)·0.22: about 0.58 at √2, 0.52 at √5 and 0.46
            // at 3, so the edge is patchy.
            double chance = distance <= 1.25D ? 1.0D : 0.68D - (distance / FIRE_RADIUS) * 0.22D;
            if (this.f_19796_.m_188500_() > chance) {
                continue;
            }
            if (tryPlaceFire(level, pos)) {
                placed++;
            }
        }
    }

    /**
     * Same three conditions as the grenade: the spot is empty, the block below has a sturdy top
     * face and the fire state can survive. Returns true only when a block is set.
     */
    private boolean tryPlaceFire(Level level, BlockPos pos) {
        if (!level.m_46859_(pos)) {
            return false;
        }
        BlockPos below = pos.m_7495_();
        if (!level.m_8055_(below).m_60783_(level, below, Direction.UP)) {
            return false;
        }
        BlockState fire = BaseFireBlock.m_49245_(level, pos);
        if (!fire.m_60710_(level, pos)) {
            return false;
        }
        level.m_46597_(pos, fire);
        return true;
    }

    private void burnEntities(Level level) {
        // The box spans 1.75 below to 2.75 above; the squared check then limits victims to a
        // 4.25-block sphere (18.0625).
        AABB area = new AABB(this.m_20185_() - ENTITY_RADIUS, this.m_20186_() - 1.75D, this.m_20189_() - ENTITY_RADIUS,
                this.m_20185_() + ENTITY_RADIUS, this.m_20186_() + 2.75D, this.m_20189_() + ENTITY_RADIUS);
        for (LivingEntity victim : level.m_6443_(LivingEntity.class, area, LivingEntity::m_6084_)) {
            double distanceSq = victim.m_20275_(this.m_20185_(), this.m_20186_(), this.m_20189_());
            if (distanceSq > ENTITY_RADIUS * ENTITY_RADIUS) {
                continue;
            }
            // Every victim in range is ignited for 8, whatever its distance.
            victim.m_20254_(8);
            // 4.6225 is 2.15 squared: victims within 2.15 blocks take 4 damage, the rest take 2.
            if (distanceSq <= 4.6225D) {
                victim.m_6469_(this.m_269291_().m_269387_(), 4.0F);
            } else {
                victim.m_6469_(this.m_269291_().m_269387_(), 2.0F);
            }
        }
    }

    @Override
    public ItemStack getItem() {
        // Builds a fresh Molotov stack on every call.
        return new ItemStack(ModItems.MOLOTOV.get());
    }
}
