// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.monster.Enemy. Not the real class; only what the mod calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
