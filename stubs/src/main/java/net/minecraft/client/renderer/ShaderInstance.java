// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.ShaderInstance. Not the real class; only what the mod calls.
package net.minecraft.client.renderer;

// A compiled shader program; the plain client compiles none.
public class ShaderInstance {
}
