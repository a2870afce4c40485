package com.talnetro.sa_survival.menu;

import com.talnetro.sa_survival.item.backpack.BackpackInventory;
import com.talnetro.sa_survival.item.backpack.BackpackItem;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Slot of an opened backpack's own inventory; a backpack never goes inside another.
 */
public class BackpackSlot extends SlotItemHandler {
    public BackpackSlot(BackpackInventory inventory, int index, int xPosition, int yPosition) {
        super(inventory, index, xPosition, yPosition);
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return !(stack.m_41720_() instanceof BackpackItem) && super.m_5857_(stack);
    }
}
