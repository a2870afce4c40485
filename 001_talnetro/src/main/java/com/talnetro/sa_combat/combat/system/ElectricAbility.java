/*
 * Electric weapon ability: each proc scatters spark particles around the target and applies
 * ELECTRIC_SHOCK, with duration and amplifier rising by tier.
 */
package com.talnetro.sa_combat.combat.system;

import com.talnetro.sacore.registry.ModEffects;
import com.talnetro.sacore.registry.ModParticles;
import com.talnetro.sacore.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class ElectricAbility extends WeaponAbility {
    public ElectricAbility(int tier) {
        super(AbilityType.ELECTRIC, tier, 0.35F);
    }

    @Override
    protected void onProc(LivingEntity target, LivingEntity attacker) {
        // Ticks: 30 plus 20 per tier, so tier 1 gives 50 and tier 3 gives 90.
        int duration = 30 + tier * 20;
        // Particles appear only when attacker.m_9236_() is a ServerLevel, but the effect below is
        // applied either way.
        if (attacker.m_9236_() instanceof ServerLevel serverLevel) {
            for (int i = 0; i < 15; i++) {
                // Each of the 15 sparks gets its own offset. X and Z subtract 0.5 from their
                // m_188500_() draw, so they spread to both sides, while Y is not shifted.
                double offsetX = (target.m_217043_().m_188500_() - 0.5) * target.m_20205_();
                double offsetY = target.m_217043_().m_188500_() * target.m_20206_();
                double offsetZ = (target.m_217043_().m_188500_() - 0.5) * target.m_20205_();
                serverLevel.m_8767_(ModParticles.ELECTRIC_SPARK.get(),
                        target.m_20185_() + offsetX,
                        target.m_20186_() + offsetY,
                        target.m_20189_() + offsetZ,
                        1, 0.02, 0.02, 0.02, 0.05);
            }
        }
        // The three false flags make the effect non-ambient and hide its particles and its icon.
        target.m_7292_(new MobEffectInstance(ModEffects.ELECTRIC_SHOCK.get(),
                duration, tier - 1, false, false, false));
    }

    @Override
    protected SoundEvent getSound() {
        return ModSounds.ELECTRIC_PROC.get();
    }
}
