// Stand-in for Minecraft 1.20.1: net.minecraft.tags.TagKey. Not the real class; only what the mod calls.
package net.minecraft.tags;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Simplified: the tag's members are kept with the key (shared by equal keys) and filled by the host,
// where the real game binds them from data packs.
public final class TagKey<T> {
    private static final Map<TagKey<?>, Set<Object>> MEMBERS = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    // create
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public ResourceLocation f_203868_() {
        return location;
    }

    public boolean contains(T value) {
        return MEMBERS.getOrDefault(this, Set.of()).contains(value);
    }

    // host side: puts a value into the tag
    public void add(T value) {
        MEMBERS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet()).add(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagKey<?> t && registry.equals(t.registry) && location.equals(t.location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(registry, location);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.m_135782_() + " / " + location + "]";
    }
}
