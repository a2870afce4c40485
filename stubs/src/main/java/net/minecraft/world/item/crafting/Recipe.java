// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.crafting.Recipe. Not the real class; only what the mod calls.
package net.minecraft.world.item.crafting;

public interface Recipe<C extends net.minecraft.world.Container> {
}
