/*
 * Carries the blueprint id, unlocks target and rarity resolved by BlueprintItem.m_142422_; any of
 * the three may be null.
 */
package com.talnetro.sa_combat.item;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record BlueprintTooltipComponent(@Nullable ResourceLocation blueprintId,
                                        @Nullable ResourceLocation unlocks,
                                        @Nullable String rarity) implements TooltipComponent {
}
