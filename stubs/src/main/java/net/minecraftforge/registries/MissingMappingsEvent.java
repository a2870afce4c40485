// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.registries.MissingMappingsEvent. Not the real class; only what the mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Host side: ModLoader.remapMissing posts it for ids a world names that its registry no longer has.
public class MissingMappingsEvent extends net.minecraftforge.eventbus.api.Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final List<Mapping<?>> mappings = new ArrayList<>();

    public MissingMappingsEvent(ResourceKey<? extends Registry<?>> registryKey, Collection<ResourceLocation> missing) {
        this.registryKey = registryKey;
        for (ResourceLocation id : missing) {
            mappings.add(new Mapping<>(id));
        }
    }

    // The missing ids of that registry in the mod's namespace.
    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registry, String modId) {
        List<Mapping<T>> out = new ArrayList<>();
        if (registry.equals(registryKey)) {
            for (Mapping<?> mapping : mappings) {
                if (mapping.getKey().m_135827_().equals(modId)) {
                    out.add((Mapping<T>) mapping);
                }
            }
        }
        return out;
    }

    public List<Mapping<?>> getAllMappings() {
        return mappings;
    }

    public static class Mapping<T> {
        private final ResourceLocation key;
        @Nullable
        private T target;

        Mapping(ResourceLocation key) {
            this.key = key;
        }

        public ResourceLocation getKey() {
            return key;
        }

        public void remap(T target) {
            this.target = target;
        }

        // Host side: the value it was remapped to, or null.
        @Nullable
        public T getTarget() {
            return target;
        }
    }
}
