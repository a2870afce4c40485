// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.EntityType. Not the real class; only what the mod calls.
package net.minecraft.world.entity;

public class EntityType<T extends net.minecraft.world.entity.Entity> {

    public static class Builder<T extends net.minecraft.world.entity.Entity> {
    }
}
