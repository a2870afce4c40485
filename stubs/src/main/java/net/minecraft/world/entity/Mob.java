// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.Mob. Not the real class; only what the mod calls.
package net.minecraft.world.entity;

public abstract class Mob extends net.minecraft.world.entity.LivingEntity {
}
