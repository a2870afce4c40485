// Stand-in for Minecraft 1.20.1: net.minecraft.core.particles.BlockParticleOption. Not the real class; only what the mod calls.
package net.minecraft.core.particles;

public class BlockParticleOption implements net.minecraft.core.particles.ParticleOptions {
}
