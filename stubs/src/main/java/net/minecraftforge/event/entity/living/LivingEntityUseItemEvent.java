// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.event.entity.living.LivingEntityUseItemEvent. Not the real class; only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class LivingEntityUseItemEvent extends net.minecraftforge.event.entity.living.LivingEvent {
    private final ItemStack item;

    // duration (ticks of use left) is not kept: the mod never reads it.
    public LivingEntityUseItemEvent(LivingEntity entity, ItemStack item, int duration) {
        super(entity);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    // Posted when an entity finishes using an item; the host keeps getResultStack() as the new held stack.
    public static class Finish extends net.minecraftforge.event.entity.living.LivingEntityUseItemEvent {
        private final ItemStack result;

        public Finish(LivingEntity entity, ItemStack item, int duration, ItemStack result) {
            super(entity, item, duration);
            this.result = result;
        }

        public ItemStack getResultStack() {
            return result;
        }
    }
}
