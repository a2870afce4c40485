// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.PostChain. Not the real class; only what the mod calls.
package net.minecraft.client.renderer;

public class PostChain {
}
