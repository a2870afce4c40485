/*
 * A food-derived item that on use gives the player outputCount stacks of a supplied item and then
 * consumes one use of itself. On the f_46443_ side it only plays a sound. Elsewhere it builds the
 * output and spends one use through damageWithoutBreakSound, and it refuses enchanting both ways.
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

public class FoodBagItem extends SimpleFoodItem {
    private final Supplier<? extends Item> outputSupplier;
    private final int outputCount;
    private final int cooldownTicks;

    public FoodBagItem(Properties properties, Supplier<? extends Item> outputSupplier, int outputCount, int cooldownTicks) {
        super(properties);
        this.outputSupplier = outputSupplier;
        // The output count is forced to at least 1 and the cooldown to at least 0.
        this.outputCount = Math.max(1, outputCount);
        this.cooldownTicks = Math.max(0, cooldownTicks);
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return false;
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        return false;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (level.f_46443_) {
            level.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_184216_, player.m_5720_(), 0.35F, 1.0F, false);
        }

        if (!level.f_46443_) {
            // The supplier is read on each use, so the output item is resolved when first used,
            // not at construction.
            ItemStack output = new ItemStack(outputSupplier.get(), outputCount);
            // If m_36054_ returns false, the whole output stack is passed to m_36176_ instead.
            if (!player.m_150109_().m_36054_(output)) {
                player.m_36176_(output, false);
            }
            damageWithoutBreakSound(stack);
        }

        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    private static void damageWithoutBreakSound(ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        // A stack that cannot take damage loses one item per use.
        if (!stack.m_41763_()) {
            stack.m_41774_(1);
            return;
        }

        int nextDamage = stack.m_41773_() + 1;
        // Reaching the limit shrinks the stack instead of storing the damage, e.g. with a limit of
        // 5 and damage 4 the next use removes the item.
        if (nextDamage >= stack.m_41776_()) {
            stack.m_41774_(1);
        } else {
            stack.m_41721_(nextDamage);
        }
    }
}
