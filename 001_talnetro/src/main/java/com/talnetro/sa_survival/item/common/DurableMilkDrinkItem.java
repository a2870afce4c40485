/*
 * An OpenableDurableDrinkItem whose finished use also calls
 * SelectiveMilkDrinkItem.removeBalancedNegativeEffects on the drinker, and whose tooltip always
 * reports poison removal.
 */
package com.talnetro.sa_survival.item.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class DurableMilkDrinkItem extends OpenableDurableDrinkItem {
    public DurableMilkDrinkItem(Item.Properties properties, int nutrition,
                                float saturation, int cooldownTicks) {
        super(properties, nutrition, saturation, cooldownTicks, false, false, null);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity livingEntity) {
        ItemStack result = super.m_5922_(stack, level, livingEntity);
        // The removal runs only when level.m_5776_() is false and after the inherited m_5922_; the
        // stack that call returned is passed back unchanged.
        if (!level.m_5776_()) {
            SelectiveMilkDrinkItem.removeBalancedNegativeEffects(livingEntity);
        }
        return result;
    }

    @Override
    public boolean tooltipRemovesPoison() {
        return true;
    }
}
