/*
 * Arrow-type bolt that flies flatter than the parent arrow and deals extra damage on headshots.
 * After each parent tick, it undoes the parent's drag and gravity and applies its own. On hitting
 * an entity, it asks ProjectileHeadshotHelper whether the hit was in the head band, raises base
 * damage only for the parent's hit handling and then restores it, and may send the shooter a hit
 * marker. A synced improvised flag chooses which item the bolt yields, and both that flag and the
 * headshot multiplier are saved.
 */
package com.talnetro.sa_combat.entity.projectile;

import com.talnetro.sa_combat.config.MerchantCurrencyConfig;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.network.packet.ShowHitMarkerS2CPacket;
import com.talnetro.sa_combat.registry.ModEntities;
import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class TacticalBoltEntity extends AbstractArrow implements GeoEntity {
    private static final EntityDataAccessor<Boolean> IMPROVISED =
            SynchedEntityData.m_135353_(TacticalBoltEntity.class, EntityDataSerializers.f_135035_);

    private static final String NBT_IMPROVISED = "SACombatImprovisedBolt";
    private static final String NBT_HEADSHOT_MULTIPLIER = "SACombatHeadshotDamageMultiplier";

    /**
     * Stays at 1.5 unless the setter or a load changes it.
     */
    private double headshotDamageMultiplier = ProjectileHeadshotHelper.DEFAULT_HEADSHOT_DAMAGE_MULTIPLIER;

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    public TacticalBoltEntity(EntityType<? extends TacticalBoltEntity> entityType, Level level) {
        super(entityType, level);
    }

    public TacticalBoltEntity(Level level, LivingEntity owner) {
        this(level, owner, false);
    }

    public TacticalBoltEntity(Level level, LivingEntity owner, boolean improvised) {
        super(ModEntities.TACTICAL_BOLT.get(), owner, level);
        setImprovised(improvised);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(IMPROVISED, false);
    }

    public boolean isImprovised() {
        return this.f_19804_.m_135370_(IMPROVISED);
    }

    public void setImprovised(boolean improvised) {
        this.f_19804_.m_135381_(IMPROVISED, improvised);
    }

    public double getHeadshotDamageMultiplier() {
        return headshotDamageMultiplier;
    }

    public void setHeadshotDamageMultiplier(double headshotDamageMultiplier) {
        // Clamped to at least 1, so a headshot never lowers damage; a value of 0.5 is stored as 1.
        this.headshotDamageMultiplier = Math.max(1.0D, headshotDamageMultiplier);
    }

    @Override
    protected ItemStack m_7941_() {
        // The improvised flag picks which of the two items this returns.
        return new ItemStack(isImprovised() ? ModItems.IMPROVISED_BOLT.get() : ModItems.TACTICAL_BOLT.get());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Swap vanilla's 0.99 drag and 0.05 gravity for 0.996 drag and 0.025 gravity while in flight.
        if (m_213877_() || this.f_36703_ || m_36797_() || m_20068_() || m_20069_()) {
            return;
        }

        Vec3 vanillaVelocity = m_20184_();
        // A velocity this close to zero is left alone.
        if (vanillaVelocity.m_82556_() < 1.0e-8D) {
            return;
        }

        // Reverses the parent's step, which multiplies by 0.99 and then subtracts 0.05 from y. A y
        // of -0.545 becomes -0.5 here, and then -0.5 × 0.996 - 0.025 = -0.523.
        double prePhysicsX = vanillaVelocity.f_82479_ / 0.99D;
        double prePhysicsY = (vanillaVelocity.f_82480_ + 0.05D) / 0.99D;
        double prePhysicsZ = vanillaVelocity.f_82481_ / 0.99D;
        m_20334_(prePhysicsX * 0.996D, prePhysicsY * 0.996D - 0.025D, prePhysicsZ * 0.996D);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Non-living hits go straight to the parent, with no headshot check and no hit marker.
        LivingEntity target = ProjectileHeadshotHelper.resolveLivingTarget(result.m_82443_());
        if (target == null) {
            super.m_5790_(result);
            return;
        }

        ProjectileHeadshotHelper.HitEvaluation evaluation =
                ProjectileHeadshotHelper.evaluate(this, result, target);
        boolean headshot = evaluation.headshot();
        // Base damage is scaled only for this hit. For example, 2.0 with a multiplier of 2.5
        // becomes 5.0 during the parent's handling.
        double originalBaseDamage = this.m_36789_();
        if (headshot) {
            this.m_36781_(originalBaseDamage * getHeadshotDamageMultiplier());
        }

        // The finally block restores base damage even if the parent throws, so later hits are not
        // already multiplied.
        try {
            super.m_5790_(result);
        } finally {
            this.m_36781_(originalBaseDamage);
        }

        // Runs only on the server, only when the config enables it, and only when the owner is a
        // server player. The marker is sent whatever the parent's hit handling did.
        if (!m_9236_().m_5776_()
                && MerchantCurrencyConfig.ENABLE_PROJECTILE_HITMARKERS.get()
                && this.m_19749_() instanceof ServerPlayer shooter) {
            ModMessages.sendToPlayer(new ShowHitMarkerS2CPacket(headshot), shooter);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_(NBT_IMPROVISED, isImprovised());
        // Stored under mod-prefixed keys, alongside the parent's data.
        tag.m_128347_(NBT_HEADSHOT_MULTIPLIER, getHeadshotDamageMultiplier());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        setImprovised(tag.m_128471_(NBT_IMPROVISED));
        // Loaded only if present, otherwise the current value stays. A loaded value also passes
        // through the clamp.
        if (tag.m_128441_(NBT_HEADSHOT_MULTIPLIER)) {
            setHeadshotDamageMultiplier(tag.m_128459_(NBT_HEADSHOT_MULTIPLIER));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }
}
