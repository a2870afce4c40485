// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.entity.PartEntity. Not the real class; only what the mod calls.
package net.minecraftforge.entity;

public abstract class PartEntity<T extends net.minecraft.world.entity.Entity> extends net.minecraft.world.entity.Entity {
}
