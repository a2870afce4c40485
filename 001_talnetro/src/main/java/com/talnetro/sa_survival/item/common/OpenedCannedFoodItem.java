/*
 * Food that hands one can back to a player on the server after the parent finishes eating. A coin
 * flip picks the tin can or the empty can, falling back to the other id if the first is not
 * registered. If eating left the result stack empty, the can becomes the result; otherwise it is
 * added to the inventory or dropped. Non-players, the client, and players with the f_35937_
 * ability flag get only the parent's result.
 */
package com.talnetro.sa_survival.item.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Simple food item that gives the player back an empty or tin can once eaten.
 */
public class OpenedCannedFoodItem extends SimpleFoodItem {
    private static final ResourceLocation EMPTY_CAN_ID = new ResourceLocation("sa_core", "empty_can");
    private static final ResourceLocation TIN_CAN_ID = new ResourceLocation("sa_core", "tin_can");

    public OpenedCannedFoodItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        ItemStack resultStack = super.m_5922_(stack, level, entity);
        if (level.f_46443_) {
            return resultStack;
        }

        if (entity instanceof Player player) {
            if (player.m_150110_().f_35937_) {
                return resultStack;
            }

            ItemStack returnedCan = createReturnedCan(level);
            if (returnedCan.m_41619_()) {
                return resultStack;
            }

            if (resultStack.m_41619_()) {
                return returnedCan;
            }

            if (!player.m_150109_().m_36054_(returnedCan)) {
                player.m_36176_(returnedCan, false);
            }
            return resultStack;
        }

        return resultStack;
    }

    private static ItemStack createReturnedCan(Level level) {
        // Coin flip: the preferred and fallback ids are always the two can ids in opposite order.
        boolean useTinCan = level.f_46441_.m_188499_();
        Item preferred = getItem(useTinCan ? TIN_CAN_ID : EMPTY_CAN_ID);
        Item fallback = getItem(useTinCan ? EMPTY_CAN_ID : TIN_CAN_ID);

        if (preferred != Items.f_41852_) {
            return new ItemStack(preferred);
        }
        if (fallback != Items.f_41852_) {
            return new ItemStack(fallback);
        }
        // If neither id is registered, no can is given.
        return ItemStack.f_41583_;
    }

    private static Item getItem(ResourceLocation id) {
        // Missing registry entries map to Items.f_41852_, so callers compare against that one
        // value instead of null.
        Item item = ForgeRegistries.ITEMS.getValue(id);
        return item == null ? Items.f_41852_ : item;
    }
}
