// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.Mob. Not the real class; only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Adds goals, a look control and a persistence flag; unlike the game, leashing is never refused
 * (the game refuses monsters) and interaction skips the game's leash and name-tag handling.
 */
public abstract class Mob extends LivingEntity {
    protected int f_21364_;
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final LookControl f_21365_;
    protected final PathNavigation f_21344_ = new PathNavigation();
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        if (level != null && !level.f_46443_) {
            m_8099_();
        }
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22266_(Attributes.f_22277_).m_22266_(Attributes.f_22282_);
    }

    protected void m_8099_() {
    }

    public LookControl m_21563_() {
        return f_21365_;
    }

    public PathNavigation m_21573_() {
        return f_21344_;
    }

    public void m_21530_() {
        persistenceRequired = true;
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    public boolean m_6573_(Player player) {
        return true;
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return m_6071_(player, hand);
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
    }

    // serverAiStep: goals, then the look control; path following is not modelled.
    @Override
    public void m_8107_() {
        if (!m_9236_().f_46443_) {
            f_21345_.m_25373_();
            f_21365_.m_8128_();
        }
        super.m_8107_();
    }
}
