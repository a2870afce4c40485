// Stand-in for Minecraft 1.20.1: net.minecraft.world.MenuProvider. Not the real class; only what the mod calls.
package net.minecraft.world;

public interface MenuProvider {
}
