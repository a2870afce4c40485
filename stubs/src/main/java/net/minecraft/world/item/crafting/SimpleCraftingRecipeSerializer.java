// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer. Not the real class; only what the mod calls.
package net.minecraft.world.item.crafting;

public class SimpleCraftingRecipeSerializer<T extends net.minecraft.world.item.crafting.Recipe<?>> implements net.minecraft.world.item.crafting.RecipeSerializer<T> {
}
