// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.entity.RenderLayerParent. Not the real class; only what the mod calls.
package net.minecraft.client.renderer.entity;

public interface RenderLayerParent<T extends net.minecraft.world.entity.Entity,M extends net.minecraft.client.model.EntityModel<T>> {
    M m_7200_(); // getModel
}
