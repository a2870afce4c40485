// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.PostPass. Not the real class; only what the mod calls.
package net.minecraft.client.renderer;

public class PostPass {
    private final EffectInstance effect = new EffectInstance();

    public EffectInstance m_110074_() {
        return effect;
    }
}
