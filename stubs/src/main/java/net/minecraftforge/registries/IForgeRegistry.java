// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.registries.IForgeRegistry. Not the real class; only what the mod calls.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    // The default key (e.g. minecraft:air) for an unregistered value of a defaulted registry, else null.
    @Nullable
    ResourceLocation getKey(V value);

    // The default value for an unknown key of a defaulted registry, else null.
    @Nullable
    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    Collection<V> getValues();

    Set<ResourceLocation> getKeys();

    // Host side: vanilla content and the register event put values here.
    void register(ResourceLocation key, V value);
}
