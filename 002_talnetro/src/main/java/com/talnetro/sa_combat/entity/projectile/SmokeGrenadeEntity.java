/*
 * Turns a thrown grenade into a stationary smoke cloud instead of an explosion. When the fuse runs
 * out, onFuseFinished calls activateSmoke, which sets a synced flag, plays two sounds, spawns an
 * opening burst and applies the first blindness pass. After that, each m_8119_ call holds the
 * grenade in place and advances smokeAge. It refreshes blindness every 8 calls, spawns the fading
 * particle field, and removes the entity at 800. The same flag turns off impact detonation and the
 * fuse trail. The flag and smokeAge are saved and loaded so a cloud resumes where it left off.
 */
package com.talnetro.sa_combat.entity.projectile;

import com.talnetro.sa_combat.registry.ModEntities;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.registry.ModParticles;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SmokeGrenadeEntity extends FragGrenadeEntity {
    /**
     * Kept in synced entity data rather than a plain field, so the client also knows whether smoke
     * is active.
     */
    private static final EntityDataAccessor<Boolean> DATA_SMOKE_ACTIVE =
            SynchedEntityData.m_135353_(SmokeGrenadeEntity.class, EntityDataSerializers.f_135035_);

    private static final float BASE_RADIUS = 4.1F;
    private static final double SMOKE_HEIGHT = 3.1D;

    /**
     * Lifetime in m_8119_ calls after activation; smokeAge reaching this value removes the entity.
     */
    private static final int SMOKE_DURATION_TICKS = 800;

    /**
     * Blindness lasts 70 ticks but is reapplied every 8 ticks, so it stays on while a target
     * remains inside the cloud.
     */
    private static final int BLINDNESS_TICKS = 70;

    private int smokeAge;

    public SmokeGrenadeEntity(EntityType<? extends SmokeGrenadeEntity> type, Level level) {
        super(type, level);
    }

    public SmokeGrenadeEntity(Level level, LivingEntity shooter) {
        this(ModEntities.SMOKE_GRENADE.get(), level);
        this.setThrower(shooter);
        // Starts the grenade at the shooter's x and z, 0.15 below the shooter's m_20188_ height.
        this.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.15D, shooter.m_20189_());
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers the flag with a default of false, after super so the parent's entries exist
        // too; isSmokeActive and setSmokeActive depend on this registration.
        this.f_19804_.m_135372_(DATA_SMOKE_ACTIVE, false);
    }

    public boolean isSmokeActive() {
        return this.f_19804_.m_135370_(DATA_SMOKE_ACTIVE);
    }

    private void setSmokeActive(boolean smokeActive) {
        this.f_19804_.m_135381_(DATA_SMOKE_ACTIVE, smokeActive);
    }

    @Override
    protected boolean shouldDetonateOnImpact() {

        // Once smoke is active, a later impact must not detonate it a second time.
        return !this.isSmokeActive();
    }

    @Override
    protected boolean showsFuseTrail() {

        return !this.isSmokeActive();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Before activation this behaves exactly like the parent grenade.
        if (!this.isSmokeActive()) {
            return;
        }

        // These two lines run on both sides while active, because the flag is synced; the client
        // keeps the cloud fixed too.
        this.m_20256_(Vec3.f_82478_);
        this.m_20242_(true);

        // Only the side where m_5776_ is false counts age, applies blindness and spawns particles.
        if (this.m_9236_().m_5776_()) {
            return;
        }

        // smokeAge is incremented before use, so the field is first drawn at age 1 and the entity
        // is removed on the call that reaches 800.
        ++this.smokeAge;
        if (this.smokeAge >= SMOKE_DURATION_TICKS) {
            this.m_146870_();
            return;
        }

        if (this.smokeAge % 8 == 0) {
            this.applySmokeBlindness();
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            this.spawnCustomSmokeField(serverLevel);
        }
    }

    @Override
    protected void onFuseFinished() {
        // Guards against running activation twice or on the m_5776_ side.
        if (this.m_9236_().m_5776_() || this.isSmokeActive()) {
            return;
        }

        this.activateSmoke();
    }

    private void activateSmoke() {
        this.setSmokeActive(true);
        // Resetting the age matters because the flag may be set again after loading, and a stale
        // age would shorten the cloud.
        this.smokeAge = 0;

        // Sets the fuse to 820, 20 more than the 800-call cloud lifetime.
        this.setFuse(SMOKE_DURATION_TICKS + 20);
        this.m_20256_(Vec3.f_82478_);
        this.m_20242_(true);

        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11937_,
                SoundSource.NEUTRAL, 1.45F, 0.52F + this.f_19796_.m_188501_() * 0.05F);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12642_,
                SoundSource.NEUTRAL, 0.75F, 0.42F + this.f_19796_.m_188501_() * 0.05F);

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            this.spawnOpeningBloom(serverLevel);
        }

        this.applySmokeBlindness();
    }

    // Smoke density fades in over the first 12% of the lifetime and out over
    // the last 8%.
    private void spawnCustomSmokeField(ServerLevel serverLevel) {
        // life runs from 0 to just under 1. For example, age 48 gives life 0.06 and fade 0.5.
        final float life = (float) this.smokeAge / (float) SMOKE_DURATION_TICKS;
        double fade = 1.0D;

        if (life < 0.12F) {
            fade = life / 0.12F;
        }
        if (life > 0.92F) {
            // The fade-out is floored at 0.08, so the final calls still spawn a thin field. For
            // example, age 780 gives fade 0.3125.
            fade *= Math.max(0.08D, (1.0D - life) / 0.08D);
        }
        // This only skips ages 1 to 3, where the fade-in is still at or below 0.04; age 4 gives
        // about 0.042.
        if (fade <= 0.04D) {
            return;
        }

        // Two stacked discs, a wide low one and a narrower higher one, with counts scaled by fade.
        // At fade 0.5 they get 26 and 18 particles.
        this.spawnDisc(serverLevel, 18 + (int) (16.0D * fade), BASE_RADIUS * 0.42D, 0.35D, 1.35D, 0.005D);
        this.spawnDisc(serverLevel, 12 + (int) (12.0D * fade), BASE_RADIUS * 0.30D, 0.95D, 2.10D, 0.006D);

        if (this.smokeAge % 4 == 0) {
            // The ring is redrawn every 4th call and widens over the first 100 calls, from 1.394
            // to 3.526 blocks, using BASE_RADIUS 4.1.
            final double ringProgress = Math.min(1.0D, (double) this.smokeAge / 100.0D);
            final double ringRadius = BASE_RADIUS * (0.34D + 0.52D * ringProgress);
            final int points = 18 + (int) (10.0D * fade);
            for (int i = 0; i < points; ++i) {
                // A slow offset based on age rotates the ring, and corrugate jitters each point's
                // radius between 0.88 and 1.08.
                final double angle = ((double) i / (double) points) * Math.PI * 2.0D + this.smokeAge * 0.014D;
                final double corrugate = 0.88D + this.f_19796_.m_188500_() * 0.20D;
                final double x = this.m_20185_() + Math.cos(angle) * ringRadius * corrugate;
                final double z = this.m_20189_() + Math.sin(angle) * ringRadius * corrugate;
                final double y = this.m_20186_() + 0.42D + this.f_19796_.m_188500_() * 0.90D;

                this.sendCustomSmoke(serverLevel, x, y, z,
                        Math.cos(angle) * 0.007D,
                        0.004D + this.f_19796_.m_188500_() * 0.004D,
                        Math.sin(angle) * 0.007D,
                        1);
            }
        }
    }

    private void spawnOpeningBloom(ServerLevel serverLevel) {
        // Six layers rise from 0.18 to 1.18 above the entity. Their radius grows from 0.738 to
        // about 1.681 and their counts run from 18 to 38, for 168 particles in total.
        for (int layer = 0; layer < 6; ++layer) {
            final double y0 = 0.18D + layer * 0.20D;
            final double y1 = y0 + 0.24D;
            final double radius = BASE_RADIUS * (0.18D + layer * 0.046D);
            final int count = 18 + layer * 4;
            this.spawnDisc(serverLevel, count, radius, y0, y1, 0.010D);
        }

        // Adds 34 evenly spaced particles in a ring 1.148 to 1.886 out, drifting outward faster
        // than the ring in the lasting field.
        for (int i = 0; i < 34; ++i) {
            final double angle = ((double) i / 34.0D) * Math.PI * 2.0D;
            final double radius = BASE_RADIUS * (0.28D + this.f_19796_.m_188500_() * 0.18D);
            final double x = this.m_20185_() + Math.cos(angle) * radius;
            final double z = this.m_20189_() + Math.sin(angle) * radius;
            final double y = this.m_20186_() + 0.45D + this.f_19796_.m_188500_() * 0.30D;
            this.sendCustomSmoke(serverLevel, x, y, z,
                    Math.cos(angle) * 0.012D,
                    0.004D + this.f_19796_.m_188500_() * 0.007D,
                    Math.sin(angle) * 0.012D,
                    1);
        }
    }

    private void spawnDisc(ServerLevel serverLevel, int count, double radius, double y0, double y1, double speed) {
        for (int i = 0; i < count; ++i) {
            final double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
            // The square root of the random value spreads points evenly over the disc area rather
            // than bunching them at the center.
            final double r = Math.sqrt(this.f_19796_.m_188500_()) * radius;
            final double x = this.m_20185_() + Math.cos(angle) * r;
            final double z = this.m_20189_() + Math.sin(angle) * r;
            // The height span is floored at 0.01, so a disc with y1 at or below y0 still gets a
            // thin band.
            final double y = this.m_20186_() + y0 + this.f_19796_.m_188500_() * Math.max(0.01D, y1 - y0);
            final double spread = 0.002D + speed * this.f_19796_.m_188500_();

            this.sendCustomSmoke(serverLevel, x, y, z,
                    Math.cos(angle) * spread,
                    0.002D + this.f_19796_.m_188500_() * speed * 0.28D,
                    Math.sin(angle) * spread,
                    1);
        }
    }

    private void sendCustomSmoke(ServerLevel serverLevel, double x, double y, double z,
                                 double xSpeed, double ySpeed, double zSpeed, int count) {
        serverLevel.m_8767_(ModParticles.TACTICAL_SMOKE.get(),
                x, y, z, count, xSpeed, ySpeed, zSpeed, 0.0D);
    }

    private void applySmokeBlindness() {
        final Level level = this.m_9236_();
        // The box is only a coarse filter; the exact check below narrows it horizontally.
        final AABB area = new AABB(
                this.m_20185_() - BASE_RADIUS, this.m_20186_() - 0.35D, this.m_20189_() - BASE_RADIUS,
                this.m_20185_() + BASE_RADIUS, this.m_20186_() + SMOKE_HEIGHT, this.m_20189_() + BASE_RADIUS);

        for (final LivingEntity entity : level.m_6443_(LivingEntity.class, area, LivingEntity::m_6084_)) {
            final double dx = entity.m_20185_() - this.m_20185_();
            final double dz = entity.m_20189_() - this.m_20189_();
            // Entities below the grenade count as height 0 and get the full radius.
            final double dy = Math.max(0.0D, entity.m_20186_() - this.m_20186_());
            final double heightFactor = Math.min(1.0D, dy / SMOKE_HEIGHT);
            // The allowed radius shrinks linearly with height, from 4.1 at the base to 2.706 at
            // SMOKE_HEIGHT. An entity 1.55 above gets 3.403.
            final double allowedRadius = BASE_RADIUS * (1.0D - 0.34D * heightFactor);

            if (dx * dx + dz * dz <= allowedRadius * allowedRadius) {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLINDNESS_TICKS, 0, false, false, true));
            }
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Reads the same keys that m_7380_ writes, restoring the cloud mid-life.
        this.setSmokeActive(tag.m_128471_("SmokeActive"));
        this.smokeAge = tag.m_128451_("SmokeAge");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("SmokeActive", this.isSmokeActive());
        tag.m_128405_("SmokeAge", this.smokeAge);
    }

    @Override
    public ItemStack getItem() {
        // Always the smoke grenade item, regardless of state.
        return new ItemStack(ModItems.SMOKE_GRENADE.get());
    }
}
