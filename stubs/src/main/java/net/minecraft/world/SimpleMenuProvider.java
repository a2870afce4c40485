// Stand-in for Minecraft 1.20.1: net.minecraft.world.SimpleMenuProvider. Not the real class; only what the mod calls.
package net.minecraft.world;

public class SimpleMenuProvider implements net.minecraft.world.MenuProvider {
}
