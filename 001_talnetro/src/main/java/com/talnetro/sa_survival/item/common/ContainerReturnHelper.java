/*
 * Looks up a container item by registry id and hands it to a player after a consumable is used.
 * The container replaces the result stack when that stack is empty; otherwise it goes into the
 * inventory or is dropped.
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

import org.jetbrains.annotations.Nullable;

/** Shared container-return logic for consumables that yield an empty bottle/can on use. */
public final class ContainerReturnHelper {
    public static final ResourceLocation EMPTY_CAN = new ResourceLocation("sa_core", "empty_can");
    public static final ResourceLocation EMPTY_WATER_BOTTLE = new ResourceLocation("sa_core", "water_bottle_empty");
    public static final ResourceLocation EMPTY_GLASS_BOTTLE = new ResourceLocation("sa_core", "empty_glass_bottle");

    private ContainerReturnHelper() {}

    /** Returns the container in place of an empty result stack; otherwise gives it to the player and keeps the result. */
    static ItemStack giveOrReturn(ItemStack resultStack, Level level, LivingEntity entity,
                                          @Nullable ResourceLocation containerId) {
        // Any of these guards leaves the result untouched: level.f_46443_ set, no container id, a
        // non-player entity, or a player whose f_35937_ ability is set.
        if (level.f_46443_ || containerId == null || !(entity instanceof Player player) || player.m_150110_().f_35937_) {
            return resultStack;
        }
        ItemStack container = create(containerId);
        // An unregistered id yields an empty stack, so nothing is given.
        if (container.m_41619_()) {
            return resultStack;
        }
        // When the use consumed the last item, the container takes the place of the returned stack
        // instead of entering the inventory.
        if (resultStack.m_41619_()) {
            return container;
        }
        // A full inventory drops the container at the player instead.
        if (!player.m_150109_().m_36054_(container)) {
            player.m_36176_(container, false);
        }
        return resultStack;
    }

    static ItemStack create(@Nullable ResourceLocation containerId) {
        if (containerId == null) return ItemStack.f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(containerId);
        // A missing registry entry and Items.f_41852_ both map to ItemStack.f_41583_, so
        // giveOrReturn needs only one m_41619_ check.
        return (item == null || item == Items.f_41852_) ? ItemStack.f_41583_ : new ItemStack(item);
    }
}
