// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.Rarity. Not the real class; only what the mod calls.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
