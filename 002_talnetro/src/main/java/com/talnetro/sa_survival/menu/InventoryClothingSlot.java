/*
 * Slot tied to one index of a `DynamicClothingItemHandler`. Like the backpack slot, whether it is
 * shown and can be taken from follows the handler's enabled state for that index. It also records
 * which clothing storage area it belongs to, and it refuses both backpacks and clothing storage
 * items.
 */
package com.talnetro.sa_survival.menu;

import com.talnetro.sa_survival.item.backpack.BackpackItem;
import com.talnetro.sa_survival.item.clothing.ClothingStorageItem;
import com.talnetro.sa_survival.item.clothing.DynamicClothingItemHandler;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

public class InventoryClothingSlot extends SlotItemHandler
{
    private final DynamicClothingItemHandler dynamicHandler;
    private final int clothingSlotIndex;
    /**
     * The area is fixed when the slot is built. With the shorter constructor it is whatever the
     * handler reports at that moment.
     */
    private final ClothingStorageItem.StorageArea storageArea;

    public InventoryClothingSlot(DynamicClothingItemHandler itemHandler, int index, int xPosition, int yPosition)
    {
        this(itemHandler, index, xPosition, yPosition, itemHandler.getStorageArea());
    }

    public InventoryClothingSlot(DynamicClothingItemHandler itemHandler, int index, int xPosition, int yPosition, ClothingStorageItem.StorageArea storageArea)
    {
        super(itemHandler, index, xPosition, yPosition);
        this.dynamicHandler = itemHandler;
        this.clothingSlotIndex = index;
        this.storageArea = storageArea;
    }

    public int getClothingSlotIndex()
    {
        return clothingSlotIndex;
    }

    public ClothingStorageItem.StorageArea getStorageArea()
    {
        return storageArea;
    }

    @Override
    public boolean m_5857_(ItemStack stack)
    {
        // The handler's check must pass, and the stack must be neither a backpack nor a clothing
        // storage item, so neither kind can go inside clothing storage.
        return this.dynamicHandler.isItemValid(this.clothingSlotIndex, stack)
                && !(stack.m_41720_() instanceof BackpackItem)
                && !(stack.m_41720_() instanceof ClothingStorageItem);
    }

    @Override
    public boolean m_8010_(Player player)
    {
        // On a disabled index the player cannot take items, even if the slot still holds a stack.
        return this.dynamicHandler.isSlotEnabled(this.clothingSlotIndex)
                && super.m_8010_(player);
    }

    @Override
    public boolean m_6659_()
    {
        // The slot reports active only while the handler enables its index.
        return this.dynamicHandler.isSlotEnabled(this.clothingSlotIndex);
    }
}
