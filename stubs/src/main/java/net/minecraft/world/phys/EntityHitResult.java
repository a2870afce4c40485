// Stand-in for Minecraft 1.20.1: net.minecraft.world.phys.EntityHitResult. Not the real class; only what the mod calls.
package net.minecraft.world.phys;

public class EntityHitResult extends net.minecraft.world.phys.HitResult {
}
