/*
 * Implements a drink that plays its opening sound from the server as drinking starts. When
 * finished, it applies copies of its effects, sets a cooldown and passes the result to
 * ContainerReturnHelper together with an optional empty-container id. The parent's finish step
 * produces the stack first, and the effects and cooldown are added only on the server. With the
 * shorter constructor, a null container id reaches the helper.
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

// 마시기 시작할 때 개봉 사운드를 내고, 다 마시면 효과를 주고 빈 용기를 돌려줄 수 있는 음료.
public class SodaDrinkItem extends SimpleFoodItem implements EffectTooltipSource {
	private final SoundEvent openSound;
	private final List<MobEffectInstance> effects;
	private final int cooldownTicks;
	private final ResourceLocation returnedContainerId;

	/**
	 * Same as the full constructor, but with no container to return.
	 */
	public SodaDrinkItem(Item.Properties properties,
	                     SoundEvent openSound,
	                     int cooldownTicks,
	                     MobEffectInstance... effects) {
		this(properties, openSound, cooldownTicks, null, effects);
	}

	public SodaDrinkItem(Item.Properties properties,
	                     SoundEvent openSound,
	                     int cooldownTicks,
	                     @Nullable ResourceLocation returnedContainerId,
	                     MobEffectInstance... effects) {
		super(properties);
		this.openSound = openSound;
		this.effects = List.of(effects);
		// A negative cooldown is clamped to zero, which disables the cooldown in the finish step.
		this.cooldownTicks = Math.max(0, cooldownTicks);
		this.returnedContainerId = returnedContainerId;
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
	public SoundEvent m_6023_() {
		return SoundEvents.f_11970_;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		if (player.m_36335_().m_41519_(this)) {
			return InteractionResultHolder.m_19100_(stack);
		}
		// The sound plays on the server with no excluded player, so nearby clients, the drinker
		// included, hear it. The pitch is 0.95 plus up to 0.1 of random, which gives 0.95 to just
		// under 1.05.
		if (!level.f_46443_ && this.openSound != null) {
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), this.openSound,
					player.m_5720_(), 0.85F, 0.95F + level.f_46441_.m_188501_() * 0.1F);
		}
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
		// The parent's finish step runs first, and its stack is the one passed on to the container
		// helper.
		ItemStack result = super.m_5922_(stack, level, entity);
		if (!level.f_46443_) {
			// Each use gives the entity a fresh copy of the stored template, so the instances in
			// the list that the tooltip also reads are never handed out.
			for (MobEffectInstance effect : this.effects) {
				entity.m_7292_(new MobEffectInstance(effect));
			}
			// Only players not in creative mode get the cooldown, and a zero value skips it.
			if (this.cooldownTicks > 0 && entity instanceof Player player && !player.m_150110_().f_35937_) {
				player.m_36335_().m_41524_(this, this.cooldownTicks);
			}
		}
		// The container id may be null, and the helper's handling of it decides the final stack.
		return ContainerReturnHelper.giveOrReturn(result, level, entity, this.returnedContainerId);
	}
}
