/*
 * Opens a can by pairing it with a can opener held in the other hand, in either order. With no
 * pair found, use() sends a message when level.f_46443_ is false and returns. When it is false and
 * a pair is found, openCan plays a sound with slight random pitch and builds one opened item. With
 * the f_35937_ flag set, the item is handed over without touching the can or opener. Otherwise one
 * can is taken, the opened item replaces it or goes to the inventory, and damageCanOpener wears
 * the opener.
 */
package com.talnetro.sa_survival.item.common;

import com.talnetro.sacore.registry.ModItems;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class CannedFoodItem extends SimpleFoodItem {
    /**
     * Resolved on each open, so openCan builds a fresh ItemStack of the current result item every
     * time.
     */
    private final Supplier<Item> openedItem;
    private final SoundEvent openSound;

    public CannedFoodItem(Item.Properties properties, Supplier<Item> openedItem) {
        // The short constructor supplies SoundEvents.f_12012_ as the open sound.
        this(properties, openedItem, SoundEvents.f_12012_);
    }

    public CannedFoodItem(Item.Properties properties, Supplier<Item> openedItem, SoundEvent openSound) {
        super(properties);
        this.openedItem = openedItem;
        this.openSound = openSound;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack usedStack = player.m_21120_(hand);
        InteractionHand otherHand = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack otherStack = player.m_21120_(otherHand);

        ItemStack canStack;
        ItemStack openerStack;
        InteractionHand canHand;

        // Tries the can in the used hand with the opener in the other hand first, then the
        // reverse, and records which hand holds the can.
        if (usedStack.m_150930_(this) && otherStack.m_150930_(ModItems.CAN_OPENER.get())) {
            canStack = usedStack;
            openerStack = otherStack;
            canHand = hand;
        } else if (usedStack.m_150930_(ModItems.CAN_OPENER.get()) && otherStack.m_150930_(this)) {
            canStack = otherStack;
            openerStack = usedStack;
            canHand = otherHand;
        } else {
            // The message is sent only when f_46443_ is false.
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.sa_combat.requires_can_opener_in_hand"), true);
            }
            return InteractionResultHolder.m_19100_(usedStack);
        }

        // Opening happens only when f_46443_ is false.
        if (!level.f_46443_) {
            openCan(level, player, canHand, canStack, openerStack);
        }

        // Returns the stack now in the used hand, with f_46443_ passed as the flag to m_19092_.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    private void openCan(Level level, Player player, InteractionHand canHand, ItemStack canStack, ItemStack openerStack) {
        ItemStack openedStack = new ItemStack(this.openedItem.get(), 1);
        // Pitch is 0.95 plus a tenth of m_188501_, so a draw of 0.5 gives a pitch of 1.0.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), this.openSound, player.m_5720_(), 0.85F, 0.95F + level.f_46441_.m_188501_() * 0.1F);

        // With the f_35937_ flag set, the opened item goes to the inventory, or is dropped when
        // m_36054_ returns false, and the can and opener are left as they are.
        if (player.m_150110_().f_35937_) {
            if (!player.m_150109_().m_36054_(openedStack)) {
                player.m_36176_(openedStack, false);
            }
            return;
        }

        // Takes one can: a stack of 1 empties and the opened item replaces it in that hand, while
        // a stack of 3 drops to 2 and the opened item goes to the inventory or is dropped.
        canStack.m_41774_(1);
        if (canStack.m_41619_()) {
            player.m_21008_(canHand, openedStack);
        } else if (!player.m_150109_().m_36054_(openedStack)) {
            player.m_36176_(openedStack, false);
        }

        // The opener is worn only after the can has been handled.
        damageCanOpener(openerStack, level, player);
    }

    private static void damageCanOpener(ItemStack openerStack, Level level, Player player) {
        if (player.m_150110_().f_35937_) {
            return;
        }
        // Openers that m_41763_ rejects take no wear.
        if (!openerStack.m_41763_()) {
            return;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            // Wear applies only to a ServerPlayer; when m_220157_ returns true, one opener is
            // removed and damage resets to 0, so a stack of 2 becomes 1 unworn opener.
            boolean broken = openerStack.m_220157_(1, level.f_46441_, serverPlayer);
            if (broken) {
                openerStack.m_41774_(1);
                openerStack.m_41721_(0);
            }
        }
    }
}
