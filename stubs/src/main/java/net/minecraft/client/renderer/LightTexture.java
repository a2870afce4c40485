// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.LightTexture. Not the real class; only what the mod calls.
package net.minecraft.client.renderer;

public class LightTexture {
    // pack(blockLight, skyLight) into one packed light value.
    public static int m_109885_(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }
}
