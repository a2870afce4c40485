// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.texture.TextureManager. Not the real class; only what the mod calls.
package net.minecraft.client.renderer.texture;

// Holds no textures: the plain client loads none.
public class TextureManager {
}
