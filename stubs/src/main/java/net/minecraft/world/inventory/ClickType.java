// Stand-in for Minecraft 1.20.1: net.minecraft.world.inventory.ClickType. Not the real class; only what the mod calls.
package net.minecraft.world.inventory;

// Host side: the kinds of slot click AbstractContainerMenu.m_150399_ handles.
public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    SWAP
}
