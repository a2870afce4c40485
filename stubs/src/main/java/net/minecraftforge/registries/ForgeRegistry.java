// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.registries.ForgeRegistry. Not the real class; the one registry of the stand-in host.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Serves both as IForgeRegistry<V> and as vanilla Registry<V>.
public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> ALL = new LinkedHashMap<>();

    private final ResourceKey<Registry<V>> key;
    @Nullable
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    private ForgeRegistry(ResourceKey<Registry<V>> key, @Nullable ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    // The registry for a key, made on first use. defaultName names the default entry of a defaulted registry.
    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> get(ResourceKey<? extends Registry<V>> key, @Nullable String defaultName) {
        return (ForgeRegistry<V>) ALL.computeIfAbsent(key, k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key,
                defaultName == null ? null : new ResourceLocation("minecraft", defaultName)));
    }

    public static <V> ForgeRegistry<V> get(ResourceKey<? extends Registry<V>> key) {
        ForgeRegistries.init();
        return get(key, null);
    }

    public static synchronized List<ForgeRegistry<?>> all() {
        ForgeRegistries.init();
        return new ArrayList<>(ALL.values());
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public synchronized void register(ResourceLocation name, V value) {
        V old = values.get(name);
        if (old != null && old != value) {
            throw new IllegalStateException("Duplicate registration " + name + " in " + key.m_135782_());
        }
        values.put(name, value);
        keys.put(value, name);
    }

    @Override
    @Nullable
    public synchronized ResourceLocation getKey(V value) {
        ResourceLocation name = keys.get(value);
        return name != null ? name : defaultKey;
    }

    @Override
    @Nullable
    public synchronized V getValue(ResourceLocation name) {
        V value = name == null ? null : values.get(name);
        return value != null || defaultKey == null ? value : values.get(defaultKey);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation name) {
        return values.containsKey(name);
    }

    /**
     * This and getKeys return copies made at call time, unlike Forge's unmodifiable live views, so
     * later registrations do not show in an earlier result.
     */
    @Override
    public synchronized Collection<V> getValues() {
        return List.copyOf(values.values());
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(values.keySet()));
    }

    @Override
    public ResourceLocation m_7981_(V value) {
        return getKey(value);
    }

    @Override
    public V m_7745_(ResourceLocation name) {
        return getValue(name);
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
