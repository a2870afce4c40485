/*
 * Opens a can-opener drink at craft time when a can opener sits in the crafting grid.
 * onItemCrafted marks the result opened and calls m_41721_(0) on it. It plays the open sound only
 * when the level's f_46443_ is false. It also wears the first damageable can opener in the grid by
 * one point, unless the player's f_35937_ ability flag is set.
 */
package com.talnetro.sa_survival.event;

import com.talnetro.sa_survival.item.common.OpenableDurableDrinkItem;
import com.talnetro.sacore.registry.ModItems;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_survival", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DrinkCraftingEvents {
    private DrinkCraftingEvents() {}

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        ItemStack result = event.getCrafting();
        if (!(result.m_41720_() instanceof OpenableDurableDrinkItem drinkItem)) return;
        // Only drinks that both need opening and require a can opener are handled here.
        if (!drinkItem.needsOpening() || !drinkItem.requiresCanOpener()) return;

        Player player = event.getEntity();
        if (player == null) return;

        Container matrix = event.getInventory();
        // Without a can opener in the grid, the drink is crafted unchanged.
        if (matrix == null || !containsCanOpener(matrix)) {
            return;
        }

        OpenableDurableDrinkItem.setOpened(result, true);
        result.m_41721_(0);

        if (!player.m_9236_().f_46443_) drinkItem.playOpenSound(player.m_9236_(), player);

        if (!player.m_150110_().f_35937_) damageCanOpenerInMatrix(matrix, player);
    }

    private static boolean containsCanOpener(Container matrix) {
        for (int i = 0; i < matrix.m_6643_(); i++) {
            if (matrix.m_8020_(i).m_150930_((Item) ModItems.CAN_OPENER.get())) return true;
        }
        return false;
    }

    /**
     * Damages only the first matching damageable can opener and then returns; if that opener
     * breaks, the callback clears its grid slot. slot copies i because the lambda needs an
     * effectively final variable.
     */
    private static void damageCanOpenerInMatrix(Container matrix, Player player) {
        for (int i = 0; i < matrix.m_6643_(); i++) {
            ItemStack stack = matrix.m_8020_(i);
            if (!stack.m_150930_((Item) ModItems.CAN_OPENER.get()) || !stack.m_41763_()) continue;

            int slot = i;
            stack.m_41622_(1, player, brokenPlayer -> matrix.m_6836_(slot, ItemStack.f_41583_));
            return;
        }
    }
}
