package com.talnetro.sa_survival.item.common;

import com.talnetro.sa_survival.item.tooltip.EffectTooltipSource;
import com.talnetro.sa_survival.item.tooltip.EffectTooltipUtil;
import com.talnetro.sacore.registry.ModItems;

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

/**
 * 개봉 가능한 지속형 음료. 한 번 마실 때마다 내구도가 1 줄어든다.
 *
 * <ul>
 *   <li>{@link #needsOpening}: 사용 전 개봉이 필요. 첫 우클릭은 소비 모션 대신 "개봉" 동작으로
 *       가며, NBT {@value #OPENED_TAG} 로 상태를 남긴다. 이후 우클릭부터 정상 음용.
 *   <li>{@link #requiresCanOpener}: 개봉에 반대 손의 깡통따개({@link ModItems#CAN_OPENER})가
 *       필요. 없으면 개봉을 막고 안내 메시지를 띄운다.
 *   <li>{@link #openSound}: 개봉 시 재생할 사운드. {@code null} 이면 무음.
 * </ul>
 *
 * 개봉 상태가 필요 없는 경우({@link #needsOpening} false) 첫 우클릭부터 바로 음용된다.
 */
public class OpenableDurableDrinkItem extends SimpleFoodItem implements EffectTooltipSource {
	/**
	 * Shared by isOpened, setOpened and the name override. Renaming it makes stacks that were
	 * already opened read as sealed again.
	 */
	private static final String OPENED_TAG = "sa_survival_opened_drink";

	private final int nutrition;
	private final float saturation;
	private final int cooldownTicks;
	private final boolean needsOpening;
	private final boolean requiresCanOpener;
	private final SoundEvent openSound;
	private final ResourceLocation returnedContainerId;
	private final List<MobEffectInstance> effects;

	/** 다 마신 뒤 돌려줄 빈 용기가 없는 음료. */
	public OpenableDurableDrinkItem(Item.Properties properties,
	                                int nutrition,
	                                float saturation,
	                                int cooldownTicks,
	                                boolean needsOpening,
	                                boolean requiresCanOpener,
	                                @Nullable SoundEvent openSound,
	                                MobEffectInstance... effects) {
		this(properties, nutrition, saturation, cooldownTicks, needsOpening, requiresCanOpener, openSound, null, effects);
	}

	/** 내구도를 다 쓰면 {@code returnedContainerId} 빈 용기를 돌려준다. */
	public OpenableDurableDrinkItem(Item.Properties properties,
	                                int nutrition,
	                                float saturation,
	                                int cooldownTicks,
	                                boolean needsOpening,
	                                boolean requiresCanOpener,
	                                @Nullable SoundEvent openSound,
	                                @Nullable ResourceLocation returnedContainerId,
	                                MobEffectInstance... effects) {
		super(properties);
		// Negative nutrition, saturation and cooldown are clamped to zero, so the later "> 0"
		// checks skip them.
		this.nutrition = Math.max(0, nutrition);
		this.saturation = Math.max(0.0F, saturation);
		this.cooldownTicks = Math.max(0, cooldownTicks);
		this.needsOpening = needsOpening;
		this.requiresCanOpener = requiresCanOpener;
		this.openSound = openSound;
		this.returnedContainerId = returnedContainerId;
		// List.of copies the varargs into an unmodifiable list, so the tooltip getter can return
		// it directly. A null effect throws here.
		this.effects = List.of(effects);
	}

	public boolean needsOpening() {
		return this.needsOpening;
	}

	public boolean requiresCanOpener() {
		return this.requiresCanOpener;
	}

	public SoundEvent getOpenSound() {
		return this.openSound;
	}

	public static boolean isOpened(ItemStack stack) {
		return stack.m_41782_() && stack.m_41784_().m_128471_(OPENED_TAG);
	}

	public static void setOpened(ItemStack stack, boolean opened) {
		stack.m_41784_().m_128379_(OPENED_TAG, opened);
	}

	// 개봉된 스택은 ".opened" 가 붙은 번역 키로 이름을 표시한다.
	@Override
	public Component m_7626_(ItemStack stack) {
		// The opened name only applies when needsOpening is set. A tagged stack of an item that
		// needs no opening keeps its plain name.
		if (this.needsOpening && isOpened(stack)) {
			return Component.m_237115_(this.m_5671_(stack) + ".opened");
		}
		return super.m_7626_(stack);
	}

	@Override
	public List<MobEffectInstance> getTooltipEffects() {
		return this.effects;
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
		EffectTooltipUtil.addEffectTooltip(this.getTooltipEffects(), tooltipComponents, 1.0F);
		EffectTooltipUtil.addExtrasTooltip(this, tooltipComponents);
		super.m_7373_(stack, level, tooltipComponents, isAdvanced);
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.DRINK;
	}

	@Override
	public int m_8105_(ItemStack stack) {
		return 32;
	}

	@Override
	public SoundEvent m_6023_() {
		return SoundEvents.f_11970_;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// The cooldown check comes before the opening branch, so opening also has to wait out the
		// cooldown.
		if (player.m_36335_().m_41519_(this)) {
			return InteractionResultHolder.m_19100_(stack);
		}

		if (this.needsOpening && !isOpened(stack)) {
			// 개봉 처리는 서버에서만 한다.
			if (level.f_46443_) {
				// The client stops here and leaves the stack untouched. Only the server opens the
				// drink and writes the tag.
				return InteractionResultHolder.m_19092_(stack, true);
			}
			// 개봉에 실패하면(깡통따개 없음) 상태를 바꾸지 않는다.
			if (!this.tryOpen(level, player, hand, stack)) {
				return InteractionResultHolder.m_19100_(stack);
			}
			// The tag is written only after tryOpen succeeds, so a missing can opener leaves the
			// drink sealed and its damage unchanged.
			setOpened(stack, true);
			return InteractionResultHolder.m_19090_(player.m_21120_(hand));
		}

		// Drinks that are already opened, or never sealed, start the normal drinking use.
		// Consumption happens when the use finishes.
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(stack);
	}

	/**
	 * 개봉 시도. 성공하면 개봉 사운드를 재생하고 {@code true} 를 돌려준다. 개봉 상태 기록은 호출부(use)가 한다.
	 * requiresCanOpener 이면 반대 손에 깡통따개가 있는지 확인하고, 있으면 따개를 손상시키고
	 * 음료의 내구도를 처음 상태로 되돌린다.
	 */
	private boolean tryOpen(Level level, Player player, InteractionHand drinkHand, ItemStack drinkStack) {
		if (!this.requiresCanOpener) {
			this.playOpenSound(level, player);
			return true;
		}
		// The opener must be in the hand opposite the drink. A drink in the main hand needs the
		// opener in the off hand.
		InteractionHand openerHand = (drinkHand == InteractionHand.MAIN_HAND)
				? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
		ItemStack openerStack = player.m_21120_(openerHand);

		if (!openerStack.m_150930_(ModItems.CAN_OPENER.get())) {
			player.m_5661_(Component.m_237115_(
					"message.sa_survival.requires_can_opener_in_hand"), true);
			return false;
		}
		this.playOpenSound(level, player);
		damageCanOpener(openerStack, player, openerHand);
		// Only the can-opener path resets damage to zero. A drink opened without an opener keeps
		// whatever damage the sealed stack had.
		drinkStack.m_41721_(0);
		return true;
	}

	/** 개봉 사운드 재생. {@code openSound} 가 {@code null} 이면 아무것도 하지 않는다. */
	public void playOpenSound(Level level, Player player) {
		if (this.openSound != null) {
			// For a random factor in [0,1), the pitch lands between 0.95 and 1.05.
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), this.openSound,
					player.m_5720_(), 0.85F, 0.95F + level.f_46441_.m_188501_() * 0.1F);
		}
	}

	/** 깡통따개 내구도를 1 소모한다. 부서지면 파괴 이벤트를 알린다. 크리에이티브 플레이어는 소모하지 않는다. */
	private static void damageCanOpener(ItemStack openerStack, Player player, InteractionHand openerHand) {
		// In each of these cases the opener is not worn down, but opening still succeeds.
		if (openerStack.m_41619_() || player.m_150110_().f_35937_ || !openerStack.m_41763_()) {
			return;
		}
		// The callback receives the hand the opener was held in when it breaks.
		openerStack.m_41622_(1, player, broken -> broken.m_21190_(openerHand));
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
		// Food, cooldown and effects are applied on the server only. The damage step below runs on
		// both sides.
		if (!level.f_46443_) {
			if (entity instanceof Player player) {
				if (this.nutrition > 0) {
					player.m_36324_().m_38707_(this.nutrition, this.saturation);
				}
				// Creative players get no cooldown.
				if (this.cooldownTicks > 0 && !player.m_150110_().f_35937_) {
					player.m_36335_().m_41524_(this, this.cooldownTicks);
				}
			}
			for (MobEffectInstance effect : this.effects) {
				// Each drink applies a fresh copy, so the stored templates in effects are never
				// changed by an active effect.
				entity.m_7292_(new MobEffectInstance(effect));
			}
		}
		// Creative players drink without using up durability.
		if (entity instanceof Player player && player.m_150110_().f_35937_) {
			return stack;
		}
		// From damage 0 with a max of 4, sips raise damage to 1, 2 and 3. The fourth sip reaches 4
		// and replaces the stack, so a fresh drink gives as many sips as its max damage.
		int newDamage = stack.m_41773_() + 1;
		if (newDamage >= stack.m_41776_()) {
			// The used-up drink becomes an empty stack, handed to the helper with the container
			// id. That id is null when built without a container.
			return ContainerReturnHelper.giveOrReturn(ItemStack.f_41583_, level, entity, this.returnedContainerId);
		}
		stack.m_41721_(newDamage);
		return stack;
	}
}
