/*
 * Bleeding weapon ability: each proc spawns blood particles and applies the BLEEDING effect to the
 * target, lasting longer and hitting harder at higher tiers.
 */
package com.talnetro.sa_combat.combat.system;

import com.talnetro.sacore.registry.ModEffects;
import com.talnetro.sacore.registry.ModParticles;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class BleedingAbility extends WeaponAbility {
    public BleedingAbility(int tier) {
        super(AbilityType.BLEEDING, tier, 0.35F);
    }

    @Override
    protected void onProc(LivingEntity target, LivingEntity attacker) {
        // Ticks grow by 40 per tier: tier 1 gives 100 and tier 3 gives 180.
        int duration = 60 + tier * 40;
        if (attacker.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ModParticles.BLOOD_DRIP.get(), target.m_20185_(),
                    target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                    12, 0.3, 0.2, 0.3, 0.01);
        }
        // Amplifier is tier - 1, so tier 1 applies amplifier 0.
        target.m_7292_(new MobEffectInstance(ModEffects.BLEEDING.get(), duration, tier - 1));
    }

    @Override
    protected SoundEvent getSound() {
        return SoundEvents.f_12274_;
    }
}
