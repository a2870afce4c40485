// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.PostPass. Not the real class; only what the mod calls.
package net.minecraft.client.renderer;

import java.io.IOException;
import net.minecraft.server.packs.resources.ResourceManager;

// One pass of a post chain: its program, loaded when the pass is made.
public class PostPass {
    private final EffectInstance effect;

    public PostPass(ResourceManager resourceManager, String name) throws IOException {
        this.effect = new EffectInstance(resourceManager, name);
    }

    public EffectInstance m_110074_() {
        return effect;
    }
}
