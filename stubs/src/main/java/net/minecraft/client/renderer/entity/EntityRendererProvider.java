// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.entity.EntityRendererProvider. Not the real class; only what the mod calls.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {

    public static class Context {
    }
}
