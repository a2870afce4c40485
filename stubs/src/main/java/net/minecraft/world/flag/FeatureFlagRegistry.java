// Stand-in for Minecraft 1.20.1: net.minecraft.world.flag.FeatureFlagRegistry. Not the real class; only what the mod calls.
package net.minecraft.world.flag;

import java.util.Set;

public class FeatureFlagRegistry {
    private final Set<String> names;

    FeatureFlagRegistry(Set<String> names) {
        this.names = names;
    }

    // allFlags
    public FeatureFlagSet m_247355_() {
        return new FeatureFlagSet(names);
    }
}
