// Stand-in for Minecraft 1.20.1: net.minecraft.core.particles.ParticleType. Not the real class; only what the mod calls.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends net.minecraft.core.particles.ParticleOptions> {
}
