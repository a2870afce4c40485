/*
 * Implements a drink taken over several sips, with the stack's damage value counting the sips.
 * Right-clicking starts the drink animation unless the item is on cooldown. When the use finishes,
 * the server feeds the player, sets the cooldown for players not in creative mode and applies
 * copies of the configured effects. The damage then rises by one, and the stack is swapped for an
 * empty one once it reaches the maximum. Creative players drink without using the stack up.
 */
package com.talnetro.sa_survival.item.common;

import com.talnetro.sa_survival.item.tooltip.EffectTooltipSource;
import com.talnetro.sa_survival.item.tooltip.EffectTooltipUtil;

import java.util.List;

import net.minecraft.network.chat.Component;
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

/**
 * 이미 개봉된 지속형 음료. 우클릭으로 마시며, 한 번 마실 때마다 내구도가 1 줄고
 * 내구도를 다 쓰면 스택이 사라진다.
 */
public class OpenedDurableDrinkItem extends SimpleFoodItem implements EffectTooltipSource {
	private final int nutrition;
	private final float saturation;
	/** 다 마셨을 때 서버에서 복사본으로 적용되는 효과. */
	private final List<MobEffectInstance> effects;
	private final int cooldownTicks;

	public OpenedDurableDrinkItem(Item.Properties properties,
	                              int nutrition,
	                              float saturation,
	                              int cooldownTicks,
	                              MobEffectInstance... effects) {
		super(properties);
		// Negative nutrition, saturation and cooldown arguments are clamped to zero, so a zero
		// value turns off feeding or the cooldown later.
		this.nutrition = Math.max(0, nutrition);
		this.saturation = Math.max(0.0F, saturation);
		this.effects = List.of(effects);
		this.cooldownTicks = Math.max(0, cooldownTicks);
	}

	@Override
	public List<MobEffectInstance> getTooltipEffects() {
		return this.effects;
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
		EffectTooltipUtil.addEffectTooltip(this.getTooltipEffects(), tooltipComponents, 1.0F);
		super.m_7373_(stack, level, tooltipComponents, isAdvanced);
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.DRINK;
	}

	@Override
	public int m_8105_(ItemStack stack) {
		// The finish step runs only after use has been held for this many ticks.
		return 32; // vanilla food behavior
	}

	@Override
	public SoundEvent m_6023_() {
		return SoundEvents.f_11970_;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// While the cooldown from the last sip is running, use fails and no drinking starts.
		if (player.m_36335_().m_41519_(this)) {
			return InteractionResultHolder.m_19100_(stack);
		}

		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
		// Feeding, cooldown and effects happen only on the server, but the damage step below runs
		// on both sides.
		if (!level.f_46443_) {
			if (entity instanceof Player player) {
				if (this.nutrition > 0) {
					player.m_36324_().m_38707_(this.nutrition, this.saturation);
				}
				// Non-player entities get the effects but no food or cooldown.
				if (this.cooldownTicks > 0 && !player.m_150110_().f_35937_) {
					player.m_36335_().m_41524_(this, this.cooldownTicks);
				}
			}
			for (MobEffectInstance effect : this.effects) {
				entity.m_7292_(new MobEffectInstance(effect));
			}
		}
		// Creative players keep the stack unchanged, so the drink never runs out for them.
		if (entity instanceof Player player && player.m_150110_().f_35937_) {
			return stack;
		}

		int newDamage = stack.m_41773_() + 1;
		// With a maximum damage of 4, sips raise the damage 0→1→2→3 and the fourth sip reaches 4,
		// so the stack is empty after exactly four drinks.
		if (newDamage >= stack.m_41776_()) {
			return ItemStack.f_41583_;
		}
		stack.m_41721_(newDamage);
		return stack;
	}
}
