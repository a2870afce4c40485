// Stand-in for Minecraft 1.20.1: net.minecraft.world.flag.FeatureFlagSet. Not the real class; only what the mod calls.
package net.minecraft.world.flag;

import java.util.Set;

// A set of enabled feature flags, by name.
public final class FeatureFlagSet {
    private final Set<String> names;

    FeatureFlagSet(Set<String> names) {
        this.names = Set.copyOf(names);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureFlagSet f && names.equals(f.names);
    }

    @Override
    public int hashCode() {
        return names.hashCode();
    }

    @Override
    public String toString() {
        return "FeatureFlagSet" + names;
    }
}
