// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.texture.TextureAtlas. Not the real class; only what the mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation f_118259_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png"); // LOCATION_BLOCKS
}
