/*
 * SimpleFoodItem with its use animation swapped for UseAnim.DRINK and its m_6023_ sound swapped
 * for SoundEvents.f_11970_; all other behaviour is inherited.
 */
package com.talnetro.sa_survival.item.common;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

/**
 * Food item consumed with the drinking animation and sound.
 */
public class DrinkBoxItem extends SimpleFoodItem {
    /**
     * Properties pass straight through; no extra settings are stored.
     */
    public DrinkBoxItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public SoundEvent m_6023_() {
        return SoundEvents.f_11970_;
    }
}
