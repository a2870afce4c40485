// Stand-in for Minecraft 1.20.1: net.minecraft.client.resources.model.BakedModel. Not the real class; only what the mod calls.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
