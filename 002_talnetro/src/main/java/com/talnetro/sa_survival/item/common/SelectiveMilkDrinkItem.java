/*
 * Implements a drink that, when finished, removes three fixed mob effects from the drinker and
 * leaves every other effect in place. Using it starts the drink animation unless the item is on
 * cooldown. The finish step first lets the parent class produce the resulting stack, then on the
 * server removes the effects and sets the cooldown for players not in creative mode. The tooltip
 * lists no gained effects, only the extras from EffectTooltipUtil.
 */
package com.talnetro.sa_survival.item.common;

import com.talnetro.sa_survival.item.tooltip.EffectTooltipSource;
import com.talnetro.sa_survival.item.tooltip.EffectTooltipUtil;

import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

// 모든 효과를 지우는 우유와 달리 정해진 몇 가지 부정 효과만 제거하는 음료.
public class SelectiveMilkDrinkItem extends SimpleFoodItem implements EffectTooltipSource {
	private final int cooldownTicks;

	public SelectiveMilkDrinkItem(Item.Properties properties, int cooldownTicks) {
		super(properties);
		// A negative cooldown is clamped to zero, which disables the cooldown.
		this.cooldownTicks = Math.max(0, cooldownTicks);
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
		if (player.m_36335_().m_41519_(this)) {
			return InteractionResultHolder.m_19100_(stack);
		}

		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
		// The parent's finish step runs first, and the stack it returns is what this method hands
		// back; removing the effects does not change that stack.
		ItemStack result = super.m_5922_(stack, level, entity);

		if (!level.f_46443_) {
			// This method is static and package-private, so other classes in this package can
			// apply the same removal.
			SelectiveMilkDrinkItem.removeBalancedNegativeEffects(entity);

			if (this.cooldownTicks > 0 && entity instanceof Player player && !player.m_150110_().f_35937_) {
				player.m_36335_().m_41524_(this, this.cooldownTicks);
			}
		}

		return result;
	}

	static void removeBalancedNegativeEffects(LivingEntity entity) {
		// Each call removes one effect if the entity has it.
		entity.m_21195_(MobEffects.f_19614_);
		entity.m_21195_(MobEffects.f_19612_);
		entity.m_21195_(MobEffects.f_19604_);
	}

	@Override
	public List<MobEffectInstance> getTooltipEffects() {
		// An empty list means the tooltip shows no effect as gained.
		return Collections.emptyList();
	}

	@Override
	public boolean tooltipRemovesPoison() {
		// This flag is read through EffectTooltipSource; the extras tooltip below takes this item
		// as its source.
		return true;
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
		EffectTooltipUtil.addExtrasTooltip(this, tooltipComponents);
		super.m_7373_(stack, level, tooltipComponents, isAdvanced);
	}
}
