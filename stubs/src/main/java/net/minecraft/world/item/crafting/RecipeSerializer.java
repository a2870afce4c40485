// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.crafting.RecipeSerializer. Not the real class; only what the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T extends net.minecraft.world.item.crafting.Recipe<?>> {
}
