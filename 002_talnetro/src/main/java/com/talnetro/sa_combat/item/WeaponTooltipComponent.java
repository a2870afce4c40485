/*
 * Tooltip component record holding a stack; the compact constructor stores ItemStack.f_41583_ for
 * null, otherwise stack.m_41777_().
 */
package com.talnetro.sa_combat.item;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public record WeaponTooltipComponent(ItemStack stack) implements TooltipComponent {
    public WeaponTooltipComponent {
        stack = stack == null ? ItemStack.f_41583_ : stack.m_41777_();
    }
}
