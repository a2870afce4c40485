// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.MobCategory. Not the real class; only what the mod calls.
package net.minecraft.world.entity;

public enum MobCategory {
    CREATURE,
    MISC
}
