// Stand-in for Minecraft 1.20.1: net.minecraft.data.recipes.FinishedRecipe. Not the real class; only what the mod calls.
package net.minecraft.data.recipes;

public interface FinishedRecipe {
}
