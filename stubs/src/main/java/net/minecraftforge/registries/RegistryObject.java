// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.registries.RegistryObject. Not the real class; only what the mod calls.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private T value;

    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    public ResourceLocation getId() {
        return name;
    }

    // The registered value; throws until the register event has filled the registry.
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) {
            ForgeRegistry<Object> registry = ForgeRegistry.get((ResourceKey<Registry<Object>>) registryKey);
            if (registry.containsKey(name)) {
                value = (T) registry.getValue(name);
            }
        }
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + name);
        }
        return value;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
