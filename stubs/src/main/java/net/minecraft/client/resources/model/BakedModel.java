// Stand-in for Minecraft 1.20.1: net.minecraft.client.resources.model.BakedModel. Not the real class; only what the mod calls.
package net.minecraft.client.resources.model;

// A baked model; the plain client has no geometry, so a model is only an identity.
public interface BakedModel {
}
