/*
 * Items implement this to describe their tooltip effects; the defaults add no removal lines, and a
 * null heal amount adds no heal line.
 */
package com.talnetro.sa_survival.item.tooltip;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;

public interface EffectTooltipSource {
    List<MobEffectInstance> getTooltipEffects();

    default boolean tooltipRemovesPoison() {
        return false;
    }

    default boolean tooltipRemovesBleeding() {
        return false;
    }

    default Float tooltipHealsAmount() {
        return null;
    }
}
