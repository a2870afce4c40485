/*
 * Opens a freshly crafted can-style drink when a can opener was in the crafting grid.
 * onItemCrafted checks the result item and confirms the grid holds an opener through
 * containsCanOpener. It then marks the result opened with zero damage and plays the open sound on
 * the server. Outside creative-style abilities, it also charges one durability to the first
 * damageable opener through damageCanOpenerInMatrix.
 */
package com.talnetro.sa_survival.event;

import com.talnetro.sa_survival.item.common.OpenableDurableDrinkItem;
import com.talnetro.sacore.registry.ModItems;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 饮料合成完成后自动开封
 * - 仅针对需要开罐器开封的饮料（{@link OpenableDurableDrinkItem#requiresCanOpener()} = true）
 * - 配方中包含开罐器时，标记为已开封并播放开封音效
 */
@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DrinkCraftingEvents {
    private DrinkCraftingEvents() {}

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        ItemStack result = event.getCrafting();
        if (!(result.m_41720_() instanceof OpenableDurableDrinkItem drinkItem)) {
            return;
        }
        // Drinks that need no opening, or that open without a can opener, stay as crafted.
        if (!drinkItem.needsOpening() || !drinkItem.requiresCanOpener()) {
            return;
        }

        Player player = event.getEntity();
        if (player == null) {
            return;
        }

        Container matrix = event.getInventory();
        if (matrix == null || !containsCanOpener(matrix)) {
            // 不是开封配方，跳过
            return;
        }

        // 标记为已开封
        OpenableDurableDrinkItem.setOpened(result, true);

        // 重置耐久损耗
        result.m_41721_(0);

        // 仅在服务端播放开封音效
        if (!player.m_9236_().f_46443_) {
            drinkItem.playOpenSound(player.m_9236_(), player);
        }

        // 消耗开罐器 1 点耐久（非创造模式）
        if (!player.m_150110_().f_35937_) {
            damageCanOpenerInMatrix(matrix, player);
        }
    }

    /** 检查合成矩阵中是否包含开罐器 */
    private static boolean containsCanOpener(Container container) {
        // Any can opener counts here, even one that cannot take damage. Such an opener still opens
        // the drink, but loses no durability in damageCanOpenerInMatrix.
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_150930_(ModItems.CAN_OPENER.get())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从合成矩阵中找到第一个可损耗的开罐器并扣减 1 点耐久，损坏时清空该槽位
     */
    private static void damageCanOpenerInMatrix(Container container, Player player) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_150930_(ModItems.CAN_OPENER.get()) && stack.m_41763_()) {
                final int slot = i;
                // If this hit breaks the opener, the callback clears its grid slot. Only the first
                // damageable opener is charged, so a second opener in the grid keeps its
                // durability.
                stack.m_41622_(1, player, p -> container.m_6836_(slot, ItemStack.f_41583_));
                return;
            }
        }
    }
}
