// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.MultiBufferSource. Not the real class; only what the mod calls.
package net.minecraft.client.renderer;

public interface MultiBufferSource {

    public static class BufferSource implements net.minecraft.client.renderer.MultiBufferSource {
    }
}
