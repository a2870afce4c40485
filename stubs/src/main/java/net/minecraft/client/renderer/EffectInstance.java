// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.EffectInstance. Not the real class; only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import java.util.HashMap;
import java.util.Map;

// A shader effect: only its uniforms, which keep the values set on them.
public class EffectInstance {
    private final Map<String, AbstractUniform> uniforms = new HashMap<>();

    // safeGetUniform
    public AbstractUniform m_108960_(String uniformName) {
        return uniforms.computeIfAbsent(uniformName, n -> new AbstractUniform());
    }
}
