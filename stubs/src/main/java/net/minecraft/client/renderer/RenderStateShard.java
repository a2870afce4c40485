// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.RenderStateShard. Not the real class; only what the mod calls.
package net.minecraft.client.renderer;

public abstract class RenderStateShard {

    public static class ShaderStateShard extends net.minecraft.client.renderer.RenderStateShard {
    }
}
