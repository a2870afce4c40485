// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.storage.DimensionDataStorage. Not the real class; only what the mod calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

// Saved data kept in memory by name (nothing is written to disk).
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();

    // computeIfAbsent
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        // The loader is ignored; the game reads saved files with it.
        return (T) cache.computeIfAbsent(name, key -> factory.get());
    }
}
