// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.crafting.CraftingBookCategory. Not the real class; only what the mod calls.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC
}
