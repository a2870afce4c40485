// Stand-in for Minecraft 1.20.1: net.minecraft.client.particle.ParticleRenderType. Not the real class; only what the mod calls.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType f_107431_ = new ParticleRenderType() { // PARTICLE_SHEET_TRANSLUCENT
        @Override
        public String toString() {
            return "PARTICLE_SHEET_TRANSLUCENT";
        }
    };
}
