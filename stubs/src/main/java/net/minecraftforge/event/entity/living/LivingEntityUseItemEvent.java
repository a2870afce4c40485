// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.event.entity.living.LivingEntityUseItemEvent. Not the real class; only what the mod calls.
package net.minecraftforge.event.entity.living;

public class LivingEntityUseItemEvent extends net.minecraftforge.event.entity.living.LivingEvent {

    public static class Finish extends net.minecraftforge.event.entity.living.LivingEntityUseItemEvent {
    }
}
