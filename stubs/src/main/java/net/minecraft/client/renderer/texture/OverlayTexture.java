// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.texture.OverlayTexture. Not the real class; only what the mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
