/*
 * Hands out one pill item per right-click and wears the container down by one durability point
 * each time, removing it once it is used up. The client only plays a local sound. The server
 * creates the pill, puts it in the inventory or drops it, damages the container and sets a short
 * cooldown.
 */
package com.talnetro.sa_survival.item.common;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// 알약 통. 우클릭할 때마다 알약 하나를 꺼내 주고 통의 내구도를 1 소모한다.
public class PillContainerItem extends SimpleFoodItem {
	private final Supplier<? extends Item> pillSupplier;

	public PillContainerItem(Item.Properties properties, Supplier<? extends Item> pillSupplier) {
		super(properties);
		this.pillSupplier = pillSupplier;
	}

	// 수리로 내구도를 되돌릴 수 없다.
	@Override
	public boolean m_8120_(ItemStack stack) {
		return false;
	}

	// 책으로 마법 부여할 수 없다.
	@Override
	public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
		return false;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		if (level.f_46443_) {
			level.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
					SoundEvents.f_184216_, player.m_5720_(), 0.6F, 1.0F, false);
		}
		if (!level.f_46443_) {
			ItemStack pill = new ItemStack(this.pillSupplier.get());
			// When the inventory has no room, the pill is dropped at the player rather than lost.
			if (!player.m_150109_().m_36054_(pill)) {
				player.m_36176_(pill, false);
			}
			// The damage is applied even for creative players; only the cooldown below skips them.
			damageWithoutBreakSound(stack);
			if (!player.m_150110_().f_35937_) {
				// There is a 10-tick wait between pills for players not in creative mode.
				player.m_36335_().m_41524_(this, 10);
			}
		}
		// Reports success on the client and consume on the server.
		return InteractionResultHolder.m_19092_(stack, level.m_5776_());
	}

	// 파괴 사운드 없이 내구도를 1 소모한다. 내구도를 다 쓰거나 내구도가 없는 아이템이면 스택을 하나 줄인다.
	private static void damageWithoutBreakSound(ItemStack stack) {
		if (stack.m_41619_()) {
			return;
		}

		if (!stack.m_41763_()) {
			stack.m_41774_(1);
			return;
		}

		int nextDamage = stack.m_41773_() + 1;
		// With a maximum damage of 3 and a current damage of 2, the next value is 3, so the stack
		// shrinks by one instead of being set to full damage.
		if (nextDamage >= stack.m_41776_()) {
			stack.m_41774_(1);
			return;
		}

		stack.m_41721_(nextDamage);
	}
}
