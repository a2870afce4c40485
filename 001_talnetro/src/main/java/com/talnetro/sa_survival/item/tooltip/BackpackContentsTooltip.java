/*
 * An unmodifiable snapshot of a stored inventory, used for tooltip display. from and fromClothing
 * differ only in which tag key they read. Both build the record through fromTag, which copies the
 * source stack and every previewed stack.
 */
package com.talnetro.sa_survival.item.tooltip;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

public record BackpackContentsTooltip(ItemStack sourceStack, List<ItemStack> items, int slotCount) implements TooltipComponent {
    private static final String BACKPACK_ITEMS_TAG = "Items";
    private static final String CLOTHING_ITEMS_TAG = "ClothingItems";

    public static BackpackContentsTooltip from(ItemStack backpackStack, int slotCount) {
        return fromTag(backpackStack, slotCount, BACKPACK_ITEMS_TAG);
    }

    public static BackpackContentsTooltip fromClothing(ItemStack clothingStack, int slotCount) {
        return fromTag(clothingStack, slotCount, CLOTHING_ITEMS_TAG);
    }

    private static BackpackContentsTooltip fromTag(ItemStack sourceStack, int slotCount, String itemsTagName) {
        int safeSlotCount = Math.max(0, slotCount);
        ItemStackHandler savedItems = new ItemStackHandler();

        if (sourceStack.m_41782_()) {
            CompoundTag tag = sourceStack.m_41783_();
            if (tag != null && tag.m_128441_(itemsTagName)) {
                try {
                    // Any Throwable during deserialization swaps in a fresh handler, so partly
                    // read contents are discarded and the preview shows no saved items.
                    savedItems.deserializeNBT(tag.m_128469_(itemsTagName));
                } catch (Throwable ignored) {
                    savedItems = new ItemStackHandler();
                }
            }
        }

        List<ItemStack> previewItems = new ArrayList<>(safeSlotCount);
        // The list always has exactly safeSlotCount entries: with 5 slots requested and 3 saved,
        // slots 0 to 2 are copies and 3 and 4 are f_41583_. Saved slots beyond the count are
        // ignored, and a negative count gives an empty list.
        for (int i = 0; i < safeSlotCount; i++) {
            previewItems.add(i < savedItems.getSlots() ? savedItems.getStackInSlot(i).m_41777_() : ItemStack.f_41583_);
        }
        return new BackpackContentsTooltip(sourceStack.m_41777_(), previewItems, safeSlotCount);
    }
}
