// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.event.RegisterParticleProvidersEvent. Not the real class; only what the mod calls.
package net.minecraftforge.client.event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.registries.ForgeRegistries;

// Collects the particle provider per particle type. Sprite sets hold one sprite named after the
// particle type (no particle textures are loaded).
public class RegisterParticleProvidersEvent extends net.minecraftforge.eventbus.api.Event {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type,
                                                              ParticleEngine.SpriteParticleRegistration<T> registration) {
        List<TextureAtlasSprite> sprites = List.of(new TextureAtlasSprite(ForgeRegistries.PARTICLE_TYPES.getKey(type)));
        SpriteSet spriteSet = (age, lifetime) -> sprites.get(age * (sprites.size() - 1) / Math.max(1, lifetime));
        providers.put(type, registration.m_107419_(spriteSet));
    }

    // Host-side: the particle types that have a provider.
    public java.util.Set<ParticleType<?>> getTypes() {
        return providers.keySet();
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> ParticleProvider<T> getProvider(ParticleType<T> type) {
        return (ParticleProvider<T>) providers.get(type);
    }
}
