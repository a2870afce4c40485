// Stand-in for Minecraft 1.20.1: net.minecraft.core.Registry. Not the real class; only what the mod calls.
package net.minecraft.core;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

// Implemented by net.minecraftforge.registries.ForgeRegistry: one object serves both views.
public interface Registry<T> {
    @Nullable
    ResourceLocation m_7981_(T value);

    @Nullable
    T m_7745_(@Nullable ResourceLocation key);
}
