// Stand-in for Minecraft 1.20.1: net.minecraft.world.inventory.CraftingContainer. Not the real class; only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public interface CraftingContainer extends Container {
    // getWidth / getHeight
    int m_39347_();

    int m_39346_();
}
