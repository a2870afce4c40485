/*
 * Arrow-type projectile that can be an ordinary or an improvised bolt. A synced flag records which
 * kind it is; the flag chooses the item stack returned by m_7941_ and is saved and loaded under
 * its own NBT key. GeckoLib rendering is supported through an instance cache, but no animation
 * controllers are registered.
 */
package com.talnetro.sa_combat.entity.projectile;

import com.talnetro.sa_combat.registry.ModEntities;
import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class TacticalBoltEntity extends AbstractArrow implements GeoEntity {
    /**
     * Synced so both sides agree on the bolt kind.
     */
    private static final EntityDataAccessor<Boolean> IMPROVISED = SynchedEntityData.m_135353_(
            TacticalBoltEntity.class, EntityDataSerializers.f_135035_);
    /**
     * NBT key that m_7380_ writes and m_7378_ reads; both must use this constant.
     */
    private static final String NBT_IMPROVISED = "SACombatImprovisedBolt";
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    public TacticalBoltEntity(EntityType<? extends TacticalBoltEntity> type, Level level) {
        super(type, level);
    }

    public TacticalBoltEntity(Level level, LivingEntity shooter) {
        // Defaults to an ordinary, non-improvised bolt.
        this(level, shooter, false);
    }

    public TacticalBoltEntity(Level level, LivingEntity shooter, boolean improvised) {
        super(ModEntities.TACTICAL_BOLT.get(), shooter, level);
        // Set after super has registered the synced data, which the setter requires.
        this.setImprovised(improvised);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers the flag with a default of false; bolts created by the type-only constructor
        // start as ordinary until set or loaded.
        f_19804_.m_135372_(IMPROVISED, false);
    }

    public boolean isImprovised() {
        return f_19804_.m_135370_(IMPROVISED);
    }

    public void setImprovised(boolean improvised) {
        f_19804_.m_135381_(IMPROVISED, improvised);
    }

    @Override
    protected ItemStack m_7941_() {
        // Chooses the improvised or tactical bolt item based on the synced flag.
        return new ItemStack(isImprovised() ? ModItems.IMPROVISED_BOLT.get() : ModItems.TACTICAL_BOLT.get());
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_(NBT_IMPROVISED, isImprovised());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        setImprovised(tag.m_128471_(NBT_IMPROVISED));
    }

    /**
     * Left empty, so GeckoLib drives no animations for this entity.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }
}
