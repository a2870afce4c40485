/*
 * Two helpers for item-break feedback: a test of whether a stack's registry id is in the sa_combat
 * namespace, and a sound played at a living entity's position.
 */
package com.talnetro.sa_combat.util;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class ItemBreakEffects {
    private ItemBreakEffects() {
    }

    /**
     * Null and m_41619_ stacks return false before the registry lookup.
     */
    public static boolean isSaCombatItem(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return itemId != null && "sa_combat".equals(itemId.m_135827_());
    }

    public static void play(LivingEntity entity) {
        if (entity == null || entity.m_9236_().m_5776_()) {
            return;
        }

        // Pitch is 0.9 plus 0.2 times a draw from the entity's random source, so a draw of 0.5
        // gives 1.0.
        float pitch = 0.9F + entity.m_217043_().m_188501_() * 0.2F;
        entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                SoundEvents.f_12018_, SoundSource.PLAYERS, 0.8F, pitch);
    }
}
