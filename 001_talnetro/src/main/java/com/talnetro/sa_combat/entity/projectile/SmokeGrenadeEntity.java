/*
 * Thrown grenade that turns into a stationary smoke cloud when its fuse ends, instead of
 * exploding. A synced active flag switches its behaviour. While the flag is off, it allows impact
 * detonation and the fuse trail. Once the flag is on, every tick holds the grenade still with
 * gravity off, and the server counts smokeAge, reapplies blindness every 20 ticks and emits
 * particles every 3 ticks, until 800 ticks remove it. The flag and the age are saved and loaded,
 * so a reloaded cloud resumes where it stopped.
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
     * Synced so that client copies also see the flag and freeze the grenade locally.
     */
    private static final EntityDataAccessor<Boolean> DATA_SMOKE_ACTIVE =
            SynchedEntityData.m_135353_(SmokeGrenadeEntity.class, EntityDataSerializers.f_135035_);

    private static final float BASE_RADIUS = 4.1F;
    private static final double SMOKE_HEIGHT = 3.1D;
    /**
     * 800 ticks is about 40 seconds at 20 ticks per second.
     */
    private static final int SMOKE_DURATION_TICKS = 800;
    /**
     * Lasts 70 ticks but is refreshed every 20, so anyone who stays inside the cloud never sees it
     * lapse.
     */
    private static final int BLINDNESS_TICKS = 70;
    private static final int SMOKE_EMISSION_INTERVAL_TICKS = 3;
    private static final int BLINDNESS_REFRESH_INTERVAL_TICKS = 20;

    /**
     * Ticks since activation, counted on the server only. It is not synced, only saved.
     */
    private int smokeAge;

    public SmokeGrenadeEntity(EntityType<? extends SmokeGrenadeEntity> entityType, Level level) {
        super(entityType, level);
    }

    public SmokeGrenadeEntity(Level level, LivingEntity owner) {
        this(ModEntities.SMOKE_GRENADE.get(), level);
        this.setThrower(owner);
        this.m_6034_(owner.m_20185_(), owner.m_20188_() - 0.15D, owner.m_20189_());
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Every grenade starts inactive, so it behaves as a plain thrown grenade until the fuse
        // ends.
        this.f_19804_.m_135372_(DATA_SMOKE_ACTIVE, false);
    }

    public boolean isSmokeActive() {
        return this.f_19804_.m_135370_(DATA_SMOKE_ACTIVE);
    }

    private void setSmokeActive(boolean active) {
        this.f_19804_.m_135381_(DATA_SMOKE_ACTIVE, active);
    }

    @Override
    protected boolean shouldDetonateOnImpact() {
        // Returns false once the smoke is out, so an impact no longer triggers detonation.
        return !isSmokeActive();
    }

    @Override
    protected boolean showsFuseTrail() {
        return !isSmokeActive();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!isSmokeActive()) {
            return;
        }

        // Runs on both sides, before the client check, so both sides hold the cloud still.
        this.m_20256_(Vec3.f_82478_);
        this.m_20242_(true);

        if (m_9236_().m_5776_()) {
            return;
        }

        // Once the count reaches 800, the entity is removed before any further blindness or
        // particles.
        smokeAge++;
        if (smokeAge >= SMOKE_DURATION_TICKS) {
            m_146870_();
            return;
        }

        // Blindness fires at ages 20, 40 and so on, up to 780.
        if (smokeAge % BLINDNESS_REFRESH_INTERVAL_TICKS == 0) {
            applySmokeBlindness();
        }

        if (smokeAge % SMOKE_EMISSION_INTERVAL_TICKS == 0 && m_9236_() instanceof ServerLevel serverLevel) {
            spawnCustomSmokeField(serverLevel);
        }
    }

    @Override
    protected void onFuseFinished() {
        // Server only, and only once: a fuse that ends while the smoke is already active does
        // nothing.
        if (m_9236_().m_5776_() || isSmokeActive()) {
            return;
        }

        activateSmoke();
    }

    private void activateSmoke() {
        setSmokeActive(true);
        smokeAge = 0;
        // The fuse runs 20 ticks past the smoke lifetime, so the age check ends the cloud first.
        setFuse(SMOKE_DURATION_TICKS + 20);
        m_20256_(Vec3.f_82478_);
        m_20242_(true);

        // Two low sounds, each with a small random pitch spread: 0.52 up to 0.57 for this one, and
        // 0.42 up to 0.47 for the next.
        m_9236_().m_6263_(
                null,
                m_20185_(),
                m_20186_(),
                m_20189_(),
                SoundEvents.f_11937_,
                SoundSource.NEUTRAL,
                1.45F,
                0.52F + (f_19796_.m_188501_() * 0.05F)
        );
        m_9236_().m_6263_(
                null,
                m_20185_(),
                m_20186_(),
                m_20189_(),
                SoundEvents.f_12642_,
                SoundSource.NEUTRAL,
                0.75F,
                0.42F + (f_19796_.m_188501_() * 0.05F)
        );

        if (m_9236_() instanceof ServerLevel serverLevel) {
            spawnOpeningBloom(serverLevel);
        }

        // Blinds nearby entities at once, rather than waiting for age 20.
        applySmokeBlindness();
    }

    private void spawnCustomSmokeField(ServerLevel serverLevel) {
        // life runs from 0 to 1. Density ramps up over the first 12%, holds at 1, and fades over
        // the last 8%, with a floor of 0.08. Age 48 gives life 0.06 and density 0.5, so the low
        // layer emits 10 + 5 = 15 particles.
        float life = smokeAge / (float) SMOKE_DURATION_TICKS;
        double density = life < 0.12F ? life / 0.12F : 1.0D;
        if (life > 0.92F) {
            density *= Math.max(0.08D, (1.0D - life) / 0.08D);
        }
        // Only the earliest emissions fall at or below this threshold. Age 3 gives density 0.031
        // and is skipped, while age 6 gives 0.0625 and emits.
        if (density <= 0.04D) {
            return;
        }

        double lodlHorizontal = BASE_RADIUS * 0.43D;
        sendSmokeBatch(
                serverLevel,
                m_20185_(),
                m_20186_() + 0.78D,
                m_20189_(),
                10 + (int) (11.0D * density),
                lodlHorizontal,
                0.52D,
                lodlHorizontal,
                0.012D
        );

        sendSmokeBatch(
                serverLevel,
                m_20185_(),
                m_20186_() + 1.72D,
                m_20189_(),
                7 + (int) (8.0D * density),
                BASE_RADIUS * 0.31D,
                0.58D,
                BASE_RADIUS * 0.31D,
                0.010D
        );

        // Every 12 ticks an outer ring is added. Its radius grows from 0.42 to 0.80 of BASE_RADIUS
        // over the first 100 ticks, that is from about 1.72 to 3.28.
        if (smokeAge % 12 == 0) {
            double grow = Math.min(1.0D, smokeAge / 100.0D);
            double outerRadius = BASE_RADIUS * (0.42D + (0.38D * grow));
            sendSmokeBatch(
                    serverLevel,
                    m_20185_(),
                    m_20186_() + 0.90D,
                    m_20189_(),
                    8 + (int) (8.0D * density),
                    outerRadius,
                    0.48D,
                    outerRadius,
                    0.008D
            );
        }
    }

    /**
     * Three one-time bursts of fixed size, at different heights and widths, fill the area at
     * activation.
     */
    private void spawnOpeningBloom(ServerLevel serverLevel) {
        sendSmokeBatch(
                serverLevel,
                m_20185_(),
                m_20186_() + 0.55D,
                m_20189_(),
                34,
                BASE_RADIUS * 0.35D,
                0.38D,
                BASE_RADIUS * 0.35D,
                0.020D
        );

        sendSmokeBatch(
                serverLevel,
                m_20185_(),
                m_20186_() + 1.18D,
                m_20189_(),
                26,
                BASE_RADIUS * 0.28D,
                0.48D,
                BASE_RADIUS * 0.28D,
                0.016D
        );

        sendSmokeBatch(
                serverLevel,
                m_20185_(),
                m_20186_() + 0.72D,
                m_20189_(),
                20,
                BASE_RADIUS * 0.62D,
                0.30D,
                BASE_RADIUS * 0.62D,
                0.012D
        );
    }

    private void sendSmokeBatch(
            ServerLevel serverLevel,
            double x,
            double y,
            double z,
            int count,
            double spreadX,
            double spreadY,
            double spreadZ,
            double speed
    ) {
        // Sends the particles from the server to nearby clients. The spread values are offsets per
        // axis, and speed sets how far the particles drift.
        serverLevel.m_8767_(
                ModParticles.TACTICAL_SMOKE.get(),
                x,
                y,
                z,
                count,
                spreadX,
                spreadY,
                spreadZ,
                speed
        );
    }

    private void applySmokeBlindness() {
        Level level = m_9236_();
        // The search box reaches from 0.35 below the grenade to SMOKE_HEIGHT above it, and
        // BASE_RADIUS out on each side. Only entities that are alive are returned.
        AABB area = new AABB(
                m_20185_() - BASE_RADIUS,
                m_20186_() - 0.35D,
                m_20189_() - BASE_RADIUS,
                m_20185_() + BASE_RADIUS,
                m_20186_() + SMOKE_HEIGHT,
                m_20189_() + BASE_RADIUS
        );
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, area, LivingEntity::m_6084_)) {
            double dx = entity.m_20185_() - m_20185_();
            double dz = entity.m_20189_() - m_20189_();
            // Entities below the grenade are treated as being at height 0.
            double dy = Math.max(0.0D, entity.m_20186_() - m_20186_());
            double heightFactor = Math.min(1.0D, dy / SMOKE_HEIGHT);
            // The radius narrows with height, from 4.1 at the grenade's level to 4.1 × 0.66 ≈ 2.71
            // at 3.1 above it, which makes the affected zone a tapered column.
            double allowedRadius = BASE_RADIUS * (1.0D - (0.34D * heightFactor));
            if ((dx * dx) + (dz * dz) <= allowedRadius * allowedRadius) {
                // Blindness at amplifier 0, not ambient, with its particles hidden and its icon
                // shown.
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLINDNESS_TICKS, 0, false, false, true));
            }
        }
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // Missing keys read as false and 0, so a tag without them loads as an inactive grenade.
        setSmokeActive(compound.m_128471_("SmokeActive"));
        smokeAge = compound.m_128451_("SmokeAge");
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128379_("SmokeActive", isSmokeActive());
        compound.m_128405_("SmokeAge", smokeAge);
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(ModItems.SMOKE_GRENADE.get());
    }
}
