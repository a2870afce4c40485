// Stand-in for Minecraft 1.20.1 (Mojang's own code): com.mojang.blaze3d.pipeline.RenderTarget. Not the real class; only what the mod calls.
package com.mojang.blaze3d.pipeline;

// A frame buffer of a size; binding it does nothing.
public class RenderTarget {
    public int f_83915_; // width
    public int f_83916_; // height

    // Host-side: a target of the given size.
    public RenderTarget(int width, int height) {
        this.f_83915_ = width;
        this.f_83916_ = height;
    }

    /**
     * Empty here; Minecraft's binds the frame buffer and may set the viewport.
     */
    public void m_83947_(boolean setViewport) {
    }
}
