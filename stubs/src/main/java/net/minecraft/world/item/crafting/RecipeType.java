// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.crafting.RecipeType. Not the real class; only what the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends net.minecraft.world.item.crafting.Recipe<?>> {
}
