/*
 * Arrow-based nail projectile with two modes, chosen by setBombFragment. A normal nail falls
 * faster than an arrow and resets the target's invulnerability window. It deals 1.5× base damage
 * on a headshot judged by ProjectileHeadshotHelper and keeps only 8% of the knockback. It may
 * cause bleeding and sends a hit marker to a player shooter. On a block it sends a hole effect to
 * nearby clients, plays a sound and sometimes drops a nail item. A bomb fragment cannot be picked
 * up, expires after 45 ticks and skips bleeding, hit markers, holes and drops. On the server every
 * nail is removed after hitting a block.
 */
package com.talnetro.sa_combat.entity.projectile;

import com.talnetro.sa_combat.config.MerchantCurrencyConfig;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.network.packet.ShowHitMarkerS2CPacket;
import com.talnetro.sa_combat.network.packet.SpawnNailHoleS2CPacket;
import com.talnetro.sa_combat.registry.ModEntities;
import com.talnetro.sa_combat.registry.ModSounds;
import com.talnetro.sacore.registry.ModEffects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

public class NailEntity extends AbstractArrow {
    /**
     * Item id looked up on each call to build the pickup and drop stack.
     */
    private static final ResourceLocation NAIL_ITEM_ID = new ResourceLocation("sa_core", "nails");
    /**
     * 10% chance that a normal nail drops as an item after hitting a block.
     */
    private static final float GROUND_SURVIVAL_CHANCE = 0.1F;
    private static final double HOLE_NOTIFY_RANGE = 64.0D;
    /**
     * Extra downward speed added each tick on top of the arrow's own gravity.
     */
    private static final double EXTRA_GRAVITY_PER_TICK = 0.045D;
    private static final float HIT_SOUND_VOLUME = 1.1F;
    private static final float HIT_SOUND_PITCH_MIN = 0.65F;
    private static final float HIT_SOUND_PITCH_MAX = 0.95F;
    private static final float BLEEDING_CHANCE = 0.1F;
    private static final int BLEEDING_DURATION_TICKS = 100;
    /**
     * 8% of the velocity change caused by a hit is kept.
     */
    private static final double IMPACT_KNOCKBACK_RETENTION = 0.08D;
    /**
     * After 45 ticks (2.25 s) a fragment is removed server-side.
     */
    private static final int BOMB_FRAGMENT_MAX_LIFETIME_TICKS = 45;
    /**
     * Chance that a fragment's block impact plays a quieter hit sound.
     */
    private static final float BOMB_FRAGMENT_BLOCK_SOUND_CHANCE = 0.18F;

    /**
     * Set through setBombFragment; switches the nail to fragment behaviour in tick and both hit
     * handlers.
     */
    private boolean bombFragment;

    public NailEntity(EntityType<? extends NailEntity> entityType, Level level) {
        super(entityType, level);
    }

    public NailEntity(Level level, LivingEntity owner) {
        super(ModEntities.NAIL.get(), owner, level);
    }

    /**
     * Turning the flag on also forbids pickup; turning it off leaves the pickup rule unchanged.
     */
    public void setBombFragment(boolean bombFragment) {
        this.bombFragment = bombFragment;
        if (bombFragment) {
            this.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        }
    }

    public boolean isBombFragment() {
        return bombFragment;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Checked after the normal tick, so a fragment still moves on its last tick before
        // removal.
        if (bombFragment && !this.m_9236_().m_5776_() && this.f_19797_ > BOMB_FRAGMENT_MAX_LIFETIME_TICKS) {
            this.m_146870_();
            return;
        }
        // Skipped when gravity is off, in water or once removed. A vertical speed of −0.5 after
        // the arrow's own tick becomes −0.545.
        if (!this.m_20068_() && !this.m_20069_() && !this.m_213877_()) {
            Vec3 motion = this.m_20184_();
            this.m_20334_(motion.f_82479_, motion.f_82480_ - EXTRA_GRAVITY_PER_TICK, motion.f_82481_);
        }
    }

    @Override
    protected ItemStack m_7941_() {
        Item nail = ForgeRegistries.ITEMS.getValue(NAIL_ITEM_ID);
        // If the item is not registered, an empty stack comes back, and block hits then drop
        // nothing.
        return nail == null ? ItemStack.f_41583_ : new ItemStack(nail);
    }

    @Override
    protected SoundEvent m_7239_() {
        return ModSounds.NAIL_DART_HIT.get();
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Hits that resolve to no living target fall through to the default arrow handling, with
        // none of the extra effects.
        LivingEntity living = ProjectileHeadshotHelper.resolveLivingTarget(result.m_82443_());
        if (living == null) {
            super.m_5790_(result);
            return;
        }

        // Clearing the target's invulnerability timer lets several nails in quick succession each
        // deal damage.
        living.f_19802_ = 0;
        ProjectileHeadshotHelper.HitEvaluation hitEvaluation = ProjectileHeadshotHelper.evaluate(this, result, living);
        boolean headshot = hitEvaluation.headshot();
        double originalBaseDamage = m_36789_();
        Vec3 motionBeforeHit = living.m_20184_();

        // A headshot raises base damage by half for this hit only, e.g. 1.75 becomes 2.625.
        if (headshot) {
            this.m_36781_(originalBaseDamage * 1.5D);
        }

        // finally restores the original damage even if the default hit handling throws.
        try {
            super.m_5790_(result);
        } finally {
            this.m_36781_(originalBaseDamage);
        }

        // Keep only a small part of the knockback the hit applied.
        Vec3 motionAfterHit = living.m_20184_();
        // A still target pushed to (0.4, 0.3, 0) ends at (0.032, 0.024, 0).
        Vec3 impactImpulse = motionAfterHit.m_82546_(motionBeforeHit);
        living.m_20256_(motionBeforeHit.m_82549_(impactImpulse.m_82490_(IMPACT_KNOCKBACK_RETENTION)));
        // Flags the target's motion as changed, so the reduced velocity is sent to clients.
        living.f_19864_ = true;

        if (!this.m_9236_().m_5776_()) {
            // 10% chance of level-0 bleeding for 100 ticks, for normal nails only.
            if (!bombFragment && this.f_19796_.m_188501_() < BLEEDING_CHANCE) {
                living.m_7292_(new MobEffectInstance(ModEffects.BLEEDING.get(), BLEEDING_DURATION_TICKS, 0));
            }
            // A hit marker needs the config flag, a normal nail and a server player owner; the
            // packet carries the headshot result.
            if (!bombFragment && MerchantCurrencyConfig.ENABLE_PROJECTILE_HITMARKERS.get()
                    && this.m_19749_() instanceof ServerPlayer shooter) {
                ModMessages.sendToPlayer(new ShowHitMarkerS2CPacket(headshot), shooter);
            }
        }
        // Fragments are removed after any hit that reached a living target.
        if (bombFragment && !this.m_9236_().m_5776_()) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        // Velocity is zeroed on both sides before any other check.
        this.m_20256_(Vec3.f_82478_);
        // Client copies and already removed nails stop here, so block effects run once, on the
        // server.
        if (this.m_9236_().m_5776_() || this.m_213877_()) {
            return;
        }

        // A fragment plays an optional sound at volume 0.34 with pitch 0.82–1.10, then is removed
        // with no hole and no drop.
        if (bombFragment) {
            if (this.f_19796_.m_188501_() < BOMB_FRAGMENT_BLOCK_SOUND_CHANCE) {
                float pitch = 0.82F + this.f_19796_.m_188501_() * 0.28F;
                this.m_9236_().m_6263_(null, result.m_82450_().f_82479_, result.m_82450_().f_82480_,
                        result.m_82450_().f_82481_, ModSounds.NAIL_DART_HIT.get(), SoundSource.PLAYERS, 0.34F,
                        pitch);
            }
            this.m_146870_();
            return;
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // The hole effect goes to clients within 64 blocks of the impact point in this
            // dimension, with the face that was hit.
            ModMessages.INSTANCE.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                    result.m_82450_().f_82479_, result.m_82450_().f_82480_, result.m_82450_().f_82481_,
                    HOLE_NOTIFY_RANGE, serverLevel.m_46472_())),
                    new SpawnNailHoleS2CPacket(result.m_82450_(), result.m_82434_()));
        }

        // Pitch spans 0.65 to 0.95, the range of the two pitch constants.
        float pitch = HIT_SOUND_PITCH_MIN + this.f_19796_.m_188501_() * 0.3F;
        this.m_9236_().m_6263_(null, result.m_82450_().f_82479_, result.m_82450_().f_82480_, result.m_82450_().f_82481_,
                ModSounds.NAIL_DART_HIT.get(), SoundSource.PLAYERS, HIT_SOUND_VOLUME, pitch);

        // About one normal nail in ten drops a nail item at its position with the default pickup
        // delay.
        if (this.f_19796_.m_188501_() <= GROUND_SURVIVAL_CHANCE) {
            ItemStack pickup = m_7941_();
            if (!pickup.m_41619_()) {
                ItemEntity drop = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        pickup);
                drop.m_32060_();
                this.m_9236_().m_7967_(drop);
            }
        }
        // The nail never stays lodged in the block; it is removed here on every path that gets
        // this far.
        this.m_146870_();
    }
}
