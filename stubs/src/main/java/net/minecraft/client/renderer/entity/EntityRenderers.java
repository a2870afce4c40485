// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.entity.EntityRenderers. Not the real class; only what the mod calls.
package net.minecraft.client.renderer.entity;

public class EntityRenderers {
}
