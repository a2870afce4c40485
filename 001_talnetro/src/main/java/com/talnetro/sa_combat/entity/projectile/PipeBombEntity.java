/*
 * Thrown explosive that keeps its parent's flight and fuse behaviour but replaces the blast and
 * the item it reports. The parent class decides when explode runs. This subclass only changes what
 * happens at that moment, and the blast is created on the server alone.
 */
package com.talnetro.sa_combat.entity.projectile;

import com.talnetro.sa_combat.registry.ModEntities;
import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PipeBombEntity extends FragGrenadeEntity {
    /**
     * Explosion strength handed to the level's explosion call.
     */
    private static final float EXPLOSION_POWER = 4.8f;

    public PipeBombEntity(EntityType<? extends PipeBombEntity> entityType, Level level) {
        super(entityType, level);
    }

    public PipeBombEntity(Level level, LivingEntity owner) {
        this(ModEntities.PIPE_BOMB.get(), level);
        this.setThrower(owner);
        // Spawns at the thrower's horizontal position, 0.15 below their eye height.
        this.m_6034_(owner.m_20185_(), owner.m_20188_() - 0.15D, owner.m_20189_());
    }

    @Override
    protected void explode() {
        // Client copies return here, so only the server creates the blast and removes the entity.
        if (m_9236_().m_5776_()) {
            return;
        }

        // Centred 0.1 above the entity's feet. The false fire flag and the NONE interaction mean
        // the blast sets no fire and breaks no blocks.
        m_9236_().m_255391_(
                this,
                m_20185_(),
                m_20186_() + 0.1D,
                m_20189_(),
                EXPLOSION_POWER,
                false,
                Level.ExplosionInteraction.NONE
        );
        // The entity is removed as soon as the blast has been created.
        m_146870_();
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(ModItems.PIPE_BOMB.get());
    }
}
