package com.talnetro.sa_combat.combat.system;

import com.talnetro.sa_combat.registry.ModSounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;

public class ImpactAbility extends WeaponAbility {

    public ImpactAbility(int tier) {
        // This proc chance is lower than the 0.35 used by the other abilities.
        super(AbilityType.IMPACT, tier, 0.25f);
    }

    @Override
    protected void onProc(LivingEntity target, LivingEntity attacker) {
        // Tier 2 adds 3.5 damage on top of the weapon's own hit.
        float bonusDamage = 1.5f + tier * 1.0f;
        target.f_19802_ = 0; // the weapon's hit has just started the hurt cooldown, which would swallow the bonus
        target.m_6469_(target.m_269291_().m_269333_(attacker), bonusDamage);
    }

    @Override
    protected SoundEvent getSound() {
        return ModSounds.IMPACT_ATTACK.get();
    }
}
