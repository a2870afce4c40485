// Stand-in for Minecraft 1.20.1: net.minecraft.world.inventory.ContainerSynchronizer. Not the real class; only what the game calls.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

// How a server menu's changes reach the client (the server player's connection sends them).
public interface ContainerSynchronizer {
    // sendSlotChange
    void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack);

    // sendCarriedChange
    void m_142529_(AbstractContainerMenu menu, ItemStack stack);
}
