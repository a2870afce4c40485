/*
 * A drink that plays an opening sound and applies a fixed effect list. m_7203_ plays the sound,
 * only when level.f_46443_ is false, before calling m_6672_. m_5922_ lets the superclass produce
 * the result stack and applies copies of the stored effects on the same condition. It then passes
 * that result with returnedContainerId to ContainerReturnHelper.giveOrReturn. The stored effect
 * list also drives the tooltip.
 */
package com.talnetro.sa_survival.item.common;

import com.talnetro.sa_survival.item.tooltip.EffectTooltipSource;
import com.talnetro.sa_survival.item.tooltip.EffectTooltipUtil;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class SodaDrinkItem extends SimpleFoodItem implements EffectTooltipSource {
    private final SoundEvent openSound;
    private final List<MobEffectInstance> effects;
    private final int cooldownTicks;
    private final ResourceLocation returnedContainerId;

    public SodaDrinkItem(Item.Properties properties, SoundEvent openSound, int cooldownTicks, MobEffectInstance... effects) {
        // Same as the full constructor with a null returnedContainerId.
        this(properties, openSound, cooldownTicks, null, effects);
    }

    public SodaDrinkItem(Item.Properties properties, SoundEvent openSound, int cooldownTicks, @Nullable ResourceLocation returnedContainerId, MobEffectInstance... effects) {
        super(properties);
        this.openSound = openSound;
        // List.of keeps the effects unmodifiable and fails on a null element, so bad arguments
        // surface at construction.
        this.effects = List.of(effects);
        this.cooldownTicks = Math.max(0, cooldownTicks);
        this.returnedContainerId = returnedContainerId;
    }

    @Override
    public List<MobEffectInstance> getTooltipEffects() {
        return effects;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        EffectTooltipUtil.addEffectTooltip(getTooltipEffects(), tooltip, 1.0F);
        super.m_7373_(stack, level, tooltip, flag);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public SoundEvent m_6023_() {
        return SoundEvents.f_11970_;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // A null openSound skips the sound without affecting the rest of m_7203_. Pitch is 0.95
        // plus 0.1 times the random float, e.g. 0.5 gives 1.0, so repeated openings vary slightly;
        // volume is fixed at 0.85.
        if (!level.f_46443_ && openSound != null) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), openSound, player.m_5720_(), 0.85F, 0.95F + level.f_46441_.m_188501_() * 0.1F);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        ItemStack result = super.m_5922_(stack, level, entity);
        if (!level.f_46443_) {
            for (MobEffectInstance effect : effects) {
                // A fresh copy per application keeps the stored template instances out of the
                // entity's own effect handling.
                entity.m_7292_(new MobEffectInstance(effect));
            }
        }
        // The helper receives the superclass result, not the original stack, and only after the
        // effects are applied.
        return ContainerReturnHelper.giveOrReturn(result, level, entity, returnedContainerId);
    }
}
