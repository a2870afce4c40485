// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.Tier. Not the real class; only what the mod calls.
package net.minecraft.world.item;

public interface Tier {
}
