// Stand-in for Minecraft 1.20.1: net.minecraft.core.particles.ParticleOptions. Not the real class; only what the mod calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
}
