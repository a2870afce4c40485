// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.event.entity.living.LivingHurtEvent. Not the real class; only what the mod calls.
package net.minecraftforge.event.entity.living;

public class LivingHurtEvent extends net.minecraftforge.event.entity.living.LivingEvent {
}
