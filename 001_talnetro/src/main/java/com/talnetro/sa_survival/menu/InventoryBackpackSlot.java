package com.talnetro.sa_survival.menu;

import com.talnetro.sa_survival.item.backpack.BackpackItem;
import com.talnetro.sa_survival.item.backpack.DynamicBackpackItemHandler;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Slot backed by a dynamic backpack item handler. It is active only while its backpack slot
 * is enabled and never accepts backpacks.
 */
public class InventoryBackpackSlot extends SlotItemHandler {

    private final DynamicBackpackItemHandler dynamicHandler;
    private final int backpackSlotIndex;

    public InventoryBackpackSlot(DynamicBackpackItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(itemHandler, index, xPosition, yPosition);
        this.dynamicHandler = itemHandler;
        // The same index addresses both this slot's container position and the handler slot
        // queried for enabled state and validity.
        this.backpackSlotIndex = index;
    }

    /**
     * Get the backpack slot index this slot represents.
     */
    public int getBackpackSlotIndex() {
        return backpackSlotIndex;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        // The handler's own rule is further narrowed to refuse backpacks, so backpacks never nest
        // inside one another.
        return dynamicHandler.isItemValid(backpackSlotIndex, stack) && !(stack.m_41720_() instanceof BackpackItem);
    }

    @Override
    public boolean m_8010_(Player player) {
        // A disabled slot keeps its item but refuses pickup until it is enabled again.
        return dynamicHandler.isSlotEnabled(backpackSlotIndex) && super.m_8010_(player);
    }

    @Override
    public boolean m_6659_() {
        // Inactive while disabled, so the slot is neither shown nor interactive.
        return dynamicHandler.isSlotEnabled(backpackSlotIndex);
    }
}
