package com.talnetro.sa_survival.item.common;

import com.talnetro.sacore.registry.ModItems;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A drink that must be opened before use. Opening swaps one closed item for one openedItem, and
 * can require a can opener in the other hand.
 */
public class ClosedDrinkItem extends SimpleFoodItem {
    /** The item created when the drink is opened. */
    private final Supplier<Item> openedItem;
    /** Sound played when the drink is opened. */
    private final SoundEvent openSound;
    /** If true, the player must hold a can opener in the other hand to open the drink. */
    private final boolean requiresCanOpener;

    public ClosedDrinkItem(Item.Properties properties, Supplier<Item> openedItem,
                           SoundEvent openSound, boolean requiresCanOpener) {
        super(properties);
        this.openedItem = openedItem;
        this.openSound = openSound;
        this.requiresCanOpener = requiresCanOpener;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // mainStack is the stack in the hand that was used, which may be either hand.
        ItemStack mainStack = player.m_21120_(hand);

        if (!requiresCanOpener) {
            // No can opener needed — opens bottles, packets, etc. on right-click.
            if (!level.f_46443_) {
                // No opener is involved here, so the f_41583_ stack is passed and damageCanOpener
                // returns at its m_41619_ check.
                openDrink(level, player, hand, mainStack, ItemStack.f_41583_);
            }
            // Reads the hand again because openDrink may have replaced the stack in it.
            return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
        }

        // Can-opener required: one hand needs the closed drink, the other needs the tool.
        InteractionHand otherHand = (hand == InteractionHand.MAIN_HAND)
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack otherStack = player.m_21120_(otherHand);

        ItemStack closedStack;
        ItemStack openerStack;
        InteractionHand closedHand;

        // Either arrangement works: drink in the used hand with the opener in the other, or the
        // reverse. closedHand tracks the drink's hand so the opened item can land there.
        if (mainStack.m_150930_(this) && otherStack.m_150930_(ModItems.CAN_OPENER.get())) {
            closedStack = mainStack;
            openerStack = otherStack;
            closedHand = hand;
        } else if (mainStack.m_150930_(ModItems.CAN_OPENER.get()) && otherStack.m_150930_(this)) {
            closedStack = otherStack;
            openerStack = mainStack;
            closedHand = otherHand;
        } else {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.sa_combat.requires_can_opener_in_hand"), true);
            }
            // Neither pairing matched, so nothing is opened or consumed.
            return InteractionResultHolder.m_19100_(mainStack);
        }

        if (!level.f_46443_) {
            openDrink(level, player, closedHand, closedStack, openerStack);
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    /**
     * Plays the open sound and gives the opened item to the player. Outside creative mode
     * it also consumes one closed drink from the given hand and damages the can opener.
     */
    private void openDrink(Level level, Player player, InteractionHand closedHand,
                           ItemStack closedStack, ItemStack openerStack) {
        ItemStack result = new ItemStack(openedItem.get(), 1);

        if (openSound != null) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    openSound, player.m_5720_(), 0.85F, 0.95F + level.f_46441_.m_188501_() * 0.1F);
        }

        // Creative players keep the closed drink and the opener is untouched. The opened item goes
        // to the inventory, or is dropped if it doesn't fit.
        if (player.m_150110_().f_35937_) {
            if (!player.m_150109_().m_36054_(result)) {
                player.m_36176_(result, false);
            }
            return;
        }

        closedStack.m_41774_(1);
        // When the last closed drink is used up, the opened item takes its hand slot. Otherwise it
        // goes to the inventory, or is dropped if that is full.
        if (closedStack.m_41619_()) {
            player.m_21008_(closedHand, result);
        } else if (!player.m_150109_().m_36054_(result)) {
            player.m_36176_(result, false);
        }

        damageCanOpener(openerStack, level, player);
    }

    private static void damageCanOpener(ItemStack openerStack, Level level, Player player) {
        // No damage for an empty opener stack, for creative players, or for a stack where m_41763_
        // is false.
        if (openerStack.m_41619_() || player.m_150110_().f_35937_ || !openerStack.m_41763_()) {
            return;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            boolean broke = openerStack.m_220157_(1, level.f_46441_, serverPlayer);
            // When m_220157_ reports a break, one opener is removed from the stack.
            if (broke) {
                openerStack.m_41774_(1);
                openerStack.m_41721_(0);
            }
        }
    }
}
