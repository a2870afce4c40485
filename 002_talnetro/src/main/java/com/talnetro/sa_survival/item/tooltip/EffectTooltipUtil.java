/*
 * Builds item tooltip lines that describe potion-style effects and extra healing properties.
 * `addEffectTooltip` appends a gray header and then one line per effect, colored by the effect's
 * category and extended with amplifier and duration text. `addExtrasTooltip` asks an
 * `EffectTooltipSource` which extras apply and appends a dark-green line for each. The class keeps
 * no state; callers pass in the list that lines are appended to.
 */
package com.talnetro.sa_survival.item.tooltip;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;

public final class EffectTooltipUtil
{
    private EffectTooltipUtil()
    {
    }

    public static void addEffectTooltip(List<MobEffectInstance> effects, List<Component> tooltip, float durationFactor)
    {
        // A null or empty list adds nothing at all, not even the header, so items without effects
        // show no empty section.
        if (effects == null || effects.isEmpty())
        {
            return;
        }

        tooltip.add(Component.m_237115_("tooltip.sa_survival.effects").m_130940_(ChatFormatting.GRAY));
        // Lines follow the list's order, so the tooltip shows effects in the order the caller
        // stored them.
        for (MobEffectInstance instance : effects)
        {
            tooltip.add(formatEffectLine(instance, durationFactor));
        }
    }

    public static void addExtrasTooltip(EffectTooltipSource source, List<Component> tooltip)
    {
        if (source.tooltipRemovesPoison())
        {
            tooltip.add(Component.m_237115_("tooltip.sa_survival.removes_poison").m_130940_(ChatFormatting.DARK_GREEN));
        }

        if (source.tooltipRemovesBleeding())
        {
            tooltip.add(Component.m_237115_("tooltip.sa_survival.removes_bleeding").m_130940_(ChatFormatting.DARK_GREEN));
        }

        Float healAmount = source.tooltipHealsAmount();
        // A null or non-positive amount adds no line.
        if (healAmount != null && healAmount > 0.0F)
        {
            // The amount is divided by two to get hearts, and whole results print without a
            // decimal. For example, 4.0 gives 2.0 and prints "2", while 5.0 gives 2.5 and prints
            // "2.5".
            float hearts = healAmount / 2.0F;
            String heartsText = hearts == (int) hearts ? Integer.toString((int) hearts) : Float.toString(hearts);
            tooltip.add(Component.m_237110_("tooltip.sa_survival.heals_amount", heartsText).m_130940_(ChatFormatting.DARK_GREEN));
        }
    }

    private static Component formatEffectLine(MobEffectInstance instance, float durationFactor)
    {
        MobEffect effect = instance.m_19544_();
        // The switch has no default, so each category value must have an arm here.
        ChatFormatting color = switch (effect.m_19483_())
        {
            case HARMFUL -> ChatFormatting.RED;
            case BENEFICIAL -> ChatFormatting.BLUE;
            case NEUTRAL -> ChatFormatting.GRAY;
        };

        Component name = effect.m_19482_();
        // An amplifier of 0 adds no suffix. A higher amplifier n is named with the translation key
        // "potion.potency." plus n, so 1 looks up "potion.potency.1".
        if (instance.m_19564_() > 0)
        {
            name = Component.m_237110_("potion.withAmplifier", name, Component.m_237115_("potion.potency." + instance.m_19564_()));
        }
        // Effects with a duration of 0 or less show no time. Otherwise the duration text comes
        // from MobEffectUtil and is scaled by durationFactor.
        if (instance.m_19557_() > 0)
        {
            name = Component.m_237110_("potion.withDuration", name, MobEffectUtil.m_267641_(instance, durationFactor));
        }
        return name.m_6881_().m_130940_(color);
    }
}
