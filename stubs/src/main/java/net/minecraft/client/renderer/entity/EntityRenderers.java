// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.entity.EntityRenderers. Not the real class; only what the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

// The renderer provider registered per entity type.
public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();

    public static <T extends Entity> void m_174036_(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    // Host-side: the entity types that have a renderer.
    public static java.util.Set<EntityType<?>> registeredTypes() {
        return PROVIDERS.keySet();
    }

    // Host-side: creates the renderer registered for the type, or null when there is none.
    @SuppressWarnings("unchecked")
    public static <T extends Entity> EntityRenderer<T> create(EntityType<T> type, EntityRendererProvider.Context context) {
        EntityRendererProvider<T> provider = (EntityRendererProvider<T>) PROVIDERS.get(type);
        return provider == null ? null : provider.m_174009_(context);
    }
}
