/*
 * Grenade variant whose explode step trades area damage for shrapnel. It sets off a blast that
 * leaves blocks intact, fires 64 nails outward over a full sphere, and applies strong bleeding to
 * every living entity within 6 blocks. explode runs only on the server, in the order blast,
 * spawnNailFragments, bleeding, particles, removal. The fragments are NailEntity instances flagged
 * as bomb fragments, so they cannot be picked up, skip hit markers and expire quickly.
 */
package com.talnetro.sa_combat.entity.projectile;

import com.talnetro.sa_combat.registry.ModEntities;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sacore.registry.ModEffects;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class NailBombEntity extends FragGrenadeEntity {
    /**
     * Power handed to the level's explosion.
     */
    private static final float EXPLOSION_POWER = 3.5F;
    /**
     * Radius of the bleeding sphere; the search box is the bomb's bounds grown by this much.
     */
    private static final double FRAGMENT_RADIUS = 6.0D;
    private static final int BLEEDING_DURATION_TICKS = 180;
    /**
     * Amplifier 2 is the effect's third level.
     */
    private static final int BLEEDING_AMPLIFIER = 2;
    private static final int NAIL_FRAGMENT_COUNT = 64;
    /**
     * Lowest launch speed; actual speeds are this plus a random amount below 0.7.
     */
    private static final double NAIL_FRAGMENT_MIN_SPEED = 1.12D;
    private static final double NAIL_FRAGMENT_MAX_SPEED = 1.82D;
    /**
     * About 2.39996 radians (roughly 137.5°), the turn between successive fragments around the
     * vertical axis.
     */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0D - Math.sqrt(5.0D));
    /**
     * Fragments launch from 0.46 above the bomb's position.
     */
    private static final double NAIL_SPAWN_HEIGHT = 0.46D;
    private static final double NAIL_BASE_DAMAGE = 1.75D;

    public NailBombEntity(EntityType<? extends NailBombEntity> entityType, Level level) {
        super(entityType, level);
    }

    public NailBombEntity(Level level, LivingEntity owner) {
        this(ModEntities.NAIL_BOMB.get(), level);
        this.setThrower(owner);
        this.m_6034_(owner.m_20185_(), owner.m_20188_() - 0.15D, owner.m_20189_());
    }

    @Override
    protected void explode() {
        if (this.m_9236_().m_5776_()) {
            return;
        }

        Level level = this.m_9236_();
        // ExplosionInteraction.NONE lets the blast hurt and push entities while leaving every
        // block in place.
        level.m_255391_(this, this.m_20185_(), this.m_20186_() + 0.1D, this.m_20189_(), EXPLOSION_POWER, false,
                Level.ExplosionInteraction.NONE);

        spawnNailFragments(level);

        // The box finds candidates; the squared test then keeps only victims within 6 blocks (36).
        AABB fragments = this.m_20191_().m_82400_(FRAGMENT_RADIUS);
        double radiusSq = FRAGMENT_RADIUS * FRAGMENT_RADIUS;
        for (LivingEntity victim : level.m_6443_(LivingEntity.class, fragments, LivingEntity::m_6084_)) {
            if (victim.m_20275_(this.m_20185_(), this.m_20186_(), this.m_20189_()) > radiusSq) {
                continue;
            }
            // 180 ticks (9 s) of bleeding at amplifier 2. Every victim inside the sphere gets it,
            // whether or not a nail hits.
            victim.m_7292_(new MobEffectInstance(ModEffects.BLEEDING.get(), BLEEDING_DURATION_TICKS,
                    BLEEDING_AMPLIFIER, false, true, true));
        }

        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_() + 0.35D, this.m_20189_(),
                    104, 2.1D, 1.35D, 2.1D, 0.22D);
        }

        this.m_146870_();
    }

    private void spawnNailFragments(Level level) {
        LivingEntity thrower = this.getThrower();
        // A random starting turn, so each bomb's spiral points in different directions.
        double phase = this.f_19796_.m_188500_() * Math.PI * 2.0D;
        double spawnX = this.m_20185_();
        double spawnY = this.m_20186_() + NAIL_SPAWN_HEIGHT;
        double spawnZ = this.m_20189_();

        // Spread the fragments evenly over a sphere along a golden-angle spiral.
        for (int index = 0; index < NAIL_FRAGMENT_COUNT; index++) {
            // Index 0 gives normalized = 0.5/64 ≈ 0.0078, y ≈ 0.984 and ring radius √(1−y²) ≈
            // 0.176, so the first nail points almost straight up and the last almost straight
            // down.
            double normalized = (index + 0.5D) / NAIL_FRAGMENT_COUNT;
            double y = 1.0D - 2.0D * normalized;
            double horizontal = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
            double angle = phase + index * GOLDEN_ANGLE;
            Vec3 direction = new Vec3(Math.cos(angle) * horizontal, y, Math.sin(angle) * horizontal).m_82541_();

            // Gaussian jitter of 0.025 per axis breaks the perfect pattern; the result is
            // renormalised to unit length.
            direction = direction.m_82520_(this.f_19796_.m_188583_() * 0.025D, this.f_19796_.m_188583_() * 0.025D,
                    this.f_19796_.m_188583_() * 0.025D).m_82541_();

            // With a known thrower the nail belongs to it; without one it is built unowned from
            // the registered type.
            NailEntity nail = thrower != null ? new NailEntity(level, thrower)
                    : new NailEntity(ModEntities.NAIL.get(), level);
            // Flagged before spawning, so pickup is disallowed and the short lifetime applies from
            // the first tick.
            nail.setBombFragment(true);
            nail.m_36781_(NAIL_BASE_DAMAGE);
            nail.m_6034_(spawnX, spawnY, spawnZ);
            double speed = NAIL_FRAGMENT_MIN_SPEED + this.f_19796_.m_188500_() * 0.7D;
            // Speed lies in [1.12, 1.82), with 0.18 inaccuracy on top of the jitter.
            nail.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, (float) speed, 0.18F);
            level.m_7967_(nail);
        }
    }

    @Override
    public ItemStack getItem() {
        // Builds a fresh nail bomb stack on every call.
        return new ItemStack(ModItems.NAIL_BOMB.get());
    }
}
