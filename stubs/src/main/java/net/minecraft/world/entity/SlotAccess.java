// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.SlotAccess. Not the real class; only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
    boolean m_142104_(ItemStack stack);
}
