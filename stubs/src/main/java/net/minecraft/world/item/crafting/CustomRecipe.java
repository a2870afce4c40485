// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.crafting.CustomRecipe. Not the real class; only what the mod calls.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements net.minecraft.world.item.crafting.Recipe<net.minecraft.world.inventory.CraftingContainer> {
}
