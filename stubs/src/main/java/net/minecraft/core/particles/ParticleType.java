// Stand-in for Minecraft 1.20.1: net.minecraft.core.particles.ParticleType. Not the real class; only what the mod calls.
package net.minecraft.core.particles;

// Simplified: no deserializer or codec, particles are not sent over a wire here.
public abstract class ParticleType<T extends ParticleOptions> {
    // kept as the real type does; nothing here reads it (no particle limiter)
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }
}
