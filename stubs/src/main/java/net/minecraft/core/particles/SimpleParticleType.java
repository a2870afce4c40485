// Stand-in for Minecraft 1.20.1: net.minecraft.core.particles.SimpleParticleType. Not the real class; only what the mod calls.
package net.minecraft.core.particles;

public class SimpleParticleType extends net.minecraft.core.particles.ParticleType<net.minecraft.core.particles.SimpleParticleType> implements net.minecraft.core.particles.ParticleOptions {
}
