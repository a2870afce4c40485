/*
 * When a proc succeeds, gives the target three vanilla effects for the same duration, with
 * amplifiers of 0, the tier, and the tier minus one; all three pass false for the three boolean
 * flags.
 */
package com.talnetro.sa_combat.combat.system;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class ConcussionAbility extends WeaponAbility {

    public ConcussionAbility(int tier) {
        super(AbilityType.CONCUSSION, tier, 0.35f);
    }

    @Override
    protected void onProc(LivingEntity target, LivingEntity attacker) {
        // 60 ticks plus 20 per tier: tier 1 gives 80 ticks and tier 3 gives 120.
        int duration = 20 * 3 + tier * 20;
        target.m_7292_(new MobEffectInstance(
                MobEffects.f_19604_, duration, 0,
                false, false, false
        ));
        // This amplifier is the tier itself, one step stronger than the third effect's tier minus
        // one.
        target.m_7292_(new MobEffectInstance(
                MobEffects.f_19597_, duration, tier,
                false, false, false
        ));
        target.m_7292_(new MobEffectInstance(
                MobEffects.f_19613_, duration, tier - 1,
                false, false, false
        ));
    }

    @Override
    protected SoundEvent getSound() {
        return SoundEvents.f_12314_;
    }
}
