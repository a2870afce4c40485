// Stand-in for Minecraft 1.20.1: net.minecraft.client.model.geom.ModelPart. Not the real class; only what the mod calls.
package net.minecraft.client.model.geom;

public class ModelPart {
}
