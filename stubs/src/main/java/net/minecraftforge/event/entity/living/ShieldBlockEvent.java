// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.event.entity.living.ShieldBlockEvent. Not the real class; only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class ShieldBlockEvent extends net.minecraftforge.event.entity.living.LivingEvent {
    private final DamageSource source;
    /**
     * Final here; Forge lets handlers change it with setBlockedDamage.
     */
    private final float blockedDamage;

    public ShieldBlockEvent(LivingEntity blocker, DamageSource source, float blockedDamage) {
        super(blocker);
        this.source = source;
        this.blockedDamage = blockedDamage;
    }

    public DamageSource getDamageSource() {
        return source;
    }

    public float getBlockedDamage() {
        return blockedDamage;
    }
}
