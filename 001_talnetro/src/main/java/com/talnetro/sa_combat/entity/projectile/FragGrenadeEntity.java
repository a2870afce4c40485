/*
 * Simulates a thrown grenade with its own gravity, bounce damping, tumble spin, synced fuse and
 * client smoothing. Each tick saves the last spin, adds gravity, moves, and then on the server
 * tests living entities and impact detonation before damping motion on collisions and updating
 * spin. After that the server counts down the fuse, while the client blends toward position and
 * motion received from the server and emits trail particles. Subclasses can change the behaviour
 * through the protected hooks for impact detonation, fuse end, trail and explosion; by default it
 * bounces and explodes when the fuse runs out. Fuse and spin are written to the entity tag, but
 * the owner is not.
 */
package com.talnetro.sa_combat.entity.projectile;

import com.talnetro.sa_combat.registry.ModEntities;
import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class FragGrenadeEntity extends Entity implements GeoEntity {
    /**
     * Kept in synced entity data so both sides read the same fuse; m_8097_ seeds it with
     * DEFAULT_FUSE_TICKS.
     */
    private static final EntityDataAccessor<Integer> DATA_FUSE =
            SynchedEntityData.m_135353_(FragGrenadeEntity.class, EntityDataSerializers.f_135028_);
    /**
     * 80 ticks is four seconds at 20 ticks per second.
     */
    private static final int DEFAULT_FUSE_TICKS = 80;
    private static final float EXPLOSION_POWER = 4.0F;
    private static final double GRAVITY = 0.045D;
    private final AnimatableInstanceCache animationCache =
            GeckoLibUtil.createInstanceCache(this);

    /**
     * Copied from the current spin at the start of every tick, so old and new values can be
     * blended between ticks.
     */
    public float spinXOld;
    public float spinYOld;
    public float spinZOld;
    private float spinX;
    private float spinY;
    private float spinZ;
    /**
     * Ticks left before another bounce sound may play; playBounceSound sets it to 4.
     */
    private int bounceSoundCooldown;
    /**
     * Set by tryHitEntity after it replaces the velocity, so the tick reloads motion before
     * bouncing.
     */
    private boolean reboundFromEntity;
    /**
     * Not written to the tag, so it is null after a reload and when the EntityType constructor is
     * used.
     */
    private LivingEntity owner;
    /**
     * Client-only interpolation targets, filled by m_6453_ and m_6001_ and used up by
     * applyClientNetworkCorrection.
     */
    private int clientPositionLerpSteps;
    private double clientLerpX;
    private double clientLerpY;
    private double clientLerpZ;
    private float clientLerpYRot;
    private float clientLerpXRot;
    private int clientMotionLerpSteps;
    private Vec3 clientTargetMotion = Vec3.f_82478_;

    public FragGrenadeEntity(EntityType<? extends FragGrenadeEntity> entityType, Level level) {
        super(entityType, level);
    }

    public FragGrenadeEntity(Level level, LivingEntity owner) {
        this(ModEntities.FRAG_GRENADE.get(), level);
        this.owner = owner;
        // Starts 0.15 below the owner's m_20188_ height, at the owner's x and z.
        m_6034_(owner.m_20185_(), owner.m_20188_() - 0.15D, owner.m_20189_());
    }

    protected void setThrower(LivingEntity thrower) {
        this.owner = thrower;
    }

    protected LivingEntity getThrower() {
        return owner;
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_FUSE, DEFAULT_FUSE_TICKS);
    }

    public void shootFromRotation(LivingEntity shooter, float pitch, float yaw, float roll, float velocity, float inaccuracy) {
        // Degrees are converted to radians. Pitch 0, yaw 0 and roll 0 give the direction (0, 0,
        // 1). Roll changes only the vertical part.
        float x = -Mth.m_14031_(yaw * ((float) Math.PI / 180.0F)) * Mth.m_14089_(pitch * ((float) Math.PI / 180.0F));
        float y = -Mth.m_14031_((pitch + roll) * ((float) Math.PI / 180.0F));
        float z = Mth.m_14089_(yaw * ((float) Math.PI / 180.0F)) * Mth.m_14089_(pitch * ((float) Math.PI / 180.0F));
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 shooterMotion = shooter.m_20184_();
        // The shooter's motion is added, but its vertical part only when m_20096_ is false for the
        // shooter.
        m_20256_(m_20184_().m_82520_(shooterMotion.f_82479_, shooter.m_20096_() ? 0.0D : shooterMotion.f_82480_, shooterMotion.f_82481_));
    }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        // The direction is normalised, then a random offset of 0.0075 × inaccuracy per axis is
        // added, then it is scaled by velocity. With inaccuracy 0 and velocity 1.5 the speed is
        // 1.5.
        Vec3 direction = new Vec3(x, y, z)
                .m_82541_()
                .m_82520_(
                        f_19796_.m_188583_() * 0.0075D * inaccuracy,
                        f_19796_.m_188583_() * 0.0075D * inaccuracy,
                        f_19796_.m_188583_() * 0.0075D * inaccuracy
                )
                .m_82490_(velocity);
        m_20256_(direction);

        f_19812_ = true;
        double horizontalDistance = direction.m_165924_();
        // Yaw and pitch come from atan2 of the motion. The old rotations are set to match so the
        // first frame does not blend from zero.
        m_146922_((float) (Mth.m_14136_(direction.f_82479_, direction.f_82481_) * (180.0F / (float) Math.PI)));
        m_146926_((float) (Mth.m_14136_(direction.f_82480_, horizontalDistance) * (180.0F / (float) Math.PI)));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    public void setFuse(int fuseTicks) {
        // The stored fuse is never below 1, so setFuse(0) stores 1.
        f_19804_.m_135381_(DATA_FUSE, Math.max(1, fuseTicks));
    }

    public int getFuse() {
        return f_19804_.m_135370_(DATA_FUSE);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        spinXOld = spinX;
        spinYOld = spinY;
        spinZOld = spinZ;
        if (bounceSoundCooldown > 0) {
            bounceSoundCooldown--;
        }

        Vec3 motion = m_20184_();
        // Gravity is skipped when m_20068_ is true.
        if (!m_20068_()) {
            motion = motion.m_82520_(0.0D, -GRAVITY, 0.0D);
        }

        // The collision flags read below come from this move.
        m_6478_(MoverType.SELF, motion);

        // Returns early only when a hit detonated the grenade. A rebound returns false so bounce
        // handling still runs.
        if (!m_9236_().m_5776_() && tryHitEntity(motion)) {
            return;
        }
        if (reboundFromEntity) {
            reboundFromEntity = false;
            motion = m_20184_();
        }

        // With impact detonation enabled, any collision flag or m_20096_ sets the grenade off
        // before bouncing.
        if (!m_9236_().m_5776_() && shouldDetonateOnImpact() && (f_19862_ || f_19863_ || m_20096_())) {
            onFuseFinished();
            return;
        }

        Vec3 bouncedMotion = motion;
        boolean bounced = false;
        if (f_19862_) {
            // Reverses x and z and keeps 52% of them, and keeps 80% of y. For example, (0.5, -0.2,
            // 0) becomes (-0.26, -0.16, 0).
            bouncedMotion = new Vec3(-bouncedMotion.f_82479_ * 0.52D, bouncedMotion.f_82480_ * 0.8D, -bouncedMotion.f_82481_ * 0.52D);
            bounced = true;
        }
        if (f_19863_) {
            // Vertical speeds above 0.075 rebound at 42% (-0.3 becomes 0.126). Smaller ones are
            // zeroed so the grenade settles instead of jittering.
            if (Math.abs(bouncedMotion.f_82480_) > 0.075D) {
                bouncedMotion = new Vec3(bouncedMotion.f_82479_ * 0.78D, -bouncedMotion.f_82480_ * 0.42D, bouncedMotion.f_82481_ * 0.78D);
                bounced = true;
            } else {
                bouncedMotion = new Vec3(bouncedMotion.f_82479_ * 0.8D, 0.0D, bouncedMotion.f_82481_ * 0.8D);
            }
        }
        if (m_20096_()) {
            // Extra horizontal friction of 16% per tick applies while m_20096_ is true.
            bouncedMotion = new Vec3(bouncedMotion.f_82479_ * 0.84D, bouncedMotion.f_82480_, bouncedMotion.f_82481_ * 0.84D);
        }

        if (bounced) {
            // The volume comes from the speed before damping, so it reflects the impact.
            playBounceSound(motion.m_82553_());
        }

        m_20256_(bouncedMotion);
        if (bounced) {
            f_19812_ = true;
        }
        updateSpin(bouncedMotion);

        if (!m_9236_().m_5776_()) {
            // The local value is tested instead of the stored one, because setFuse never stores
            // less than 1. The grenade therefore still goes off when the countdown reaches 0.
            int fuse = getFuse() - 1;
            setFuse(fuse);
            if (fuse <= 0) {
                onFuseFinished();
            }
        } else {
            applyClientNetworkCorrection();
            if (showsFuseTrail()) {
                spawnFuseTrail();
            }
        }
    }

    private boolean tryHitEntity(Vec3 motion) {
        // Below a speed of 0.1 (squared 0.01) nothing is hit, so a resting grenade does not keep
        // striking entities.
        if (motion.m_82556_() < 0.01D) {
            return false;
        }

        LivingEntity hit = null;
        // The first living candidate in the box widened by 0.25 is taken, apart from the owner
        // during the first 8 ticks.
        for (LivingEntity candidate : m_9236_().m_6443_(
                LivingEntity.class,
                m_20191_().m_82400_(0.25D),
                LivingEntity::m_6084_)) {
            // The thrower is ignored for the first few ticks after release
            if (candidate == owner && f_19797_ < 8) {
                continue;
            }
            hit = candidate;
            break;
        }

        if (hit == null) {
            return false;
        }

        if (shouldDetonateOnImpact()) {
            onFuseFinished();
            return true;
        }

        // Without impact detonation it deals 1 damage and bounces back at 18% speed with a 0.06
        // upward push: motion (1, 0, 0) becomes (-0.18, 0.06, 0).
        hit.m_6469_(m_269291_().m_269390_(this, owner), 1.0F);
        playBounceSound(motion.m_82553_());
        m_20256_(motion.m_82490_(-0.18D).m_82520_(0.0D, 0.06D, 0.0D));
        f_19812_ = true;
        reboundFromEntity = true;
        return false;
    }

    protected boolean showsFuseTrail() {
        return true;
    }

    protected ParticleOptions fuseTrailParticle() {
        return ParticleTypes.f_123762_;
    }

    private void spawnFuseTrail() {
        // About 35% of ticks emit no particle.
        if (f_19796_.m_188501_() > 0.65F) {
            return;
        }
        // The particle appears within ±0.06 horizontally and 0.18 up (±0.04), drifting upward at
        // 0.015.
        m_9236_().m_7106_(
                fuseTrailParticle(),
                m_20185_() + (f_19796_.m_188500_() - 0.5D) * 0.12D,
                m_20186_() + 0.18D + (f_19796_.m_188500_() - 0.5D) * 0.08D,
                m_20189_() + (f_19796_.m_188500_() - 0.5D) * 0.12D,
                0.0D,
                0.015D,
                0.0D
        );
    }

    private void updateSpin(Vec3 motion) {
        double horizontalSpeed = motion.m_165924_();
        // A grenade resting on the ground stops spinning once both horizontal and vertical speed
        // are near zero.
        if (m_20096_() && horizontalSpeed < 0.018D && Math.abs(motion.f_82480_) < 0.012D) {
            return;
        }

        // The value is capped at 10. Horizontal speed 0.2 with no vertical speed gives 7.2. On the
        // ground every change is cut to 45%.
        float speedSpin = (float) Math.min(10.0D, horizontalSpeed * 36.0D + Math.abs(motion.f_82480_) * 18.0D);
        float groundMultiplier = m_20096_() ? 0.45F : 1.0F;
        spinX += ((float) (motion.f_82481_ * 22.0D) + speedSpin * 0.16F) * groundMultiplier;
        spinZ -= (float) (motion.f_82479_ * 22.0D) * groundMultiplier;
        spinY += speedSpin * 0.1F * groundMultiplier;
    }

    private void playBounceSound(double impactSpeed) {
        // Sounds play only on the server, only for impact speeds of 0.12 or more, and at most once
        // every 4 ticks.
        if (m_9236_().m_5776_() || impactSpeed < 0.12D || bounceSoundCooldown > 0) {
            return;
        }

        bounceSoundCooldown = 4;
        // Speed 0.5 gives volume 0.39, while speed 1.3 would give 0.726 and is capped at 0.7.
        // Pitch varies between 0.75 and 0.93.
        float volume = (float) Math.min(0.7D, 0.18D + impactSpeed * 0.42D);
        float pitch = 0.75F + f_19796_.m_188501_() * 0.18F;
        m_9236_().m_6263_(
                null,
                m_20185_(),
                m_20186_(),
                m_20189_(),
                SoundEvents.f_12446_,
                SoundSource.NEUTRAL,
                volume,
                pitch
        );
    }

    protected boolean shouldDetonateOnImpact() {
        return false;
    }

    protected void onFuseFinished() {
        explode();
    }

    protected void explode() {
        if (m_9236_().m_5776_()) {
            return;
        }
        // The explosion has power 4, starts 0.1 above the entity and uses
        // ExplosionInteraction.NONE, and then the grenade is discarded.
        m_9236_().m_255391_(this, m_20185_(), m_20186_() + 0.1D, m_20189_(), EXPLOSION_POWER, false, Level.ExplosionInteraction.NONE);
        m_146870_();
    }

    public ItemStack getItem() {
        // Returns a new stack on every call.
        return new ItemStack(ModItems.FRAG_GRENADE.get());
    }

    public float getSpinX() {
        return spinX;
    }

    public float getSpinY() {
        return spinY;
    }

    public float getSpinZ() {
        return spinZ;
    }

    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        if (!m_9236_().m_5776_()) {
            super.m_6453_(x, y, z, yRot, xRot, steps, teleport);
            return;
        }

        // Snap on teleports or large corrections, otherwise interpolate over a couple of ticks
        double distanceSq = m_20275_(x, y, z);
        // A teleport or a correction of more than 4 blocks (16 squared) snaps at once and cancels
        // any pending position blend.
        if (teleport || distanceSq > 16.0D) {
            m_6034_(x, y, z);
            m_19915_(yRot, xRot);
            clientPositionLerpSteps = 0;
            return;
        }

        clientLerpX = x;
        clientLerpY = y;
        clientLerpZ = z;
        clientLerpYRot = yRot;
        clientLerpXRot = xRot;
        // The step count is clamped to 1 or 2, so a requested 3 steps become 2.
        clientPositionLerpSteps = Math.max(1, Math.min(2, steps));
    }

    @Override
    public void m_6001_(double x, double y, double z) {
        if (!m_9236_().m_5776_()) {
            m_20334_(x, y, z);
            return;
        }

        clientTargetMotion = new Vec3(x, y, z);
        // The server value is not applied at once; it is blended in over the next two client
        // ticks.
        clientMotionLerpSteps = 2;
    }

    private void applyClientNetworkCorrection() {
        if (clientMotionLerpSteps > 0) {
            // With 2 steps the motion moves halfway to the target, and with the last step it
            // reaches it exactly.
            double alpha = 1.0D / (double) clientMotionLerpSteps;
            m_20256_(m_20184_().m_165921_(clientTargetMotion, alpha));
            clientMotionLerpSteps--;
        }

        if (clientPositionLerpSteps <= 0) {
            return;
        }

        double alpha = 1.0D / (double) clientPositionLerpSteps;
        double nextX = Mth.m_14139_(alpha, m_20185_(), clientLerpX);
        double nextY = Mth.m_14139_(alpha, m_20186_(), clientLerpY);
        double nextZ = Mth.m_14139_(alpha, m_20189_(), clientLerpZ);
        // Position and pitch move by 1/steps of the remaining gap. Yaw's gap goes through
        // Mth.m_14177_ first, while pitch's does not.
        float nextYRot = m_146908_() + Mth.m_14177_(clientLerpYRot - m_146908_()) / (float) clientPositionLerpSteps;
        float nextXRot = m_146909_() + (clientLerpXRot - m_146909_()) / (float) clientPositionLerpSteps;
        m_6034_(nextX, nextY, nextZ);
        m_19915_(nextYRot, nextXRot);
        clientPositionLerpSteps--;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Without a Fuse key, the default set when the entity was created stays in place.
        if (tag.m_128441_("Fuse")) {
            setFuse(tag.m_128451_("Fuse"));
        }
        spinX = tag.m_128457_("SpinX");
        spinY = tag.m_128457_("SpinY");
        spinZ = tag.m_128457_("SpinZ");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Fuse", getFuse());
        tag.m_128350_("SpinX", spinX);
        tag.m_128350_("SpinY", spinY);
        tag.m_128350_("SpinZ", spinZ);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawn packet for the client to create this entity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }
}
