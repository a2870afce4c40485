// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.fml.ModList. Not the real class; only what the mod calls.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    // Loaded @Mod ids plus ids the host was told are present (ModLoader fills it).
    private final Set<String> ids = new LinkedHashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }

    // Host side.
    public void add(String modId) {
        ids.add(modId);
    }

    // Host side: a mod no longer reported loaded.
    public void remove(String modId) {
        ids.remove(modId);
    }

    public List<String> getModIds() {
        return List.copyOf(ids);
    }
}
