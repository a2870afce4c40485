// Stand-in for Minecraft 1.20.1: net.minecraft.world.inventory.ContainerListener. Not the real class; only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

// Host side: told by AbstractContainerMenu.m_38946_ (broadcastChanges) about each slot that changed.
public interface ContainerListener {
    // slotChanged
    void m_7934_(AbstractContainerMenu menu, int slotIndex, ItemStack stack);
}
