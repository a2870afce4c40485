/*
 * Slot tied to one index of a `DynamicBackpackItemHandler`. Whether the slot is shown and can be
 * taken from depends on whether the handler enables that index, and backpack items are never
 * accepted.
 */
package com.talnetro.sa_survival.menu;

import com.talnetro.sa_survival.item.backpack.BackpackItem;
import com.talnetro.sa_survival.item.backpack.DynamicBackpackItemHandler;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

public class InventoryBackpackSlot extends SlotItemHandler
{
    private final DynamicBackpackItemHandler dynamicHandler;
    private final int backpackSlotIndex;

    public InventoryBackpackSlot(DynamicBackpackItemHandler itemHandler, int index, int xPosition, int yPosition)
    {
        super(itemHandler, index, xPosition, yPosition);
        this.dynamicHandler = itemHandler;
        this.backpackSlotIndex = index;
    }

    public int getBackpackSlotIndex()
    {
        return backpackSlotIndex;
    }

    /**
     * The handler's own check must pass, and the stack must not be a backpack, so backpacks cannot
     * nest.
     */
    @Override
    public boolean m_5857_(ItemStack stack)
    {
        return this.dynamicHandler.isItemValid(this.backpackSlotIndex, stack)
                && !(stack.m_41720_() instanceof BackpackItem);
    }

    @Override
    public boolean m_8010_(Player player)
    {
        // On a disabled index the player cannot take items, even if the slot still holds a stack.
        return this.dynamicHandler.isSlotEnabled(this.backpackSlotIndex)
                && super.m_8010_(player);
    }

    @Override
    public boolean m_6659_()
    {
        // The slot reports active only while the handler enables its index.
        return this.dynamicHandler.isSlotEnabled(this.backpackSlotIndex);
    }
}
