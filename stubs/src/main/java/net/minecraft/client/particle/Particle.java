// Stand-in for Minecraft 1.20.1: net.minecraft.client.particle.Particle. Not the real class; only what the mod calls.
package net.minecraft.client.particle;

public abstract class Particle {
}
