// Stand-in for Minecraft 1.20.1: net.minecraft.world.phys.shapes.CollisionContext. Not the real class; only what the mod calls.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
