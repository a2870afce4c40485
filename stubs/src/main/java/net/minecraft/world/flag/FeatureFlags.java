// Stand-in for Minecraft 1.20.1: net.minecraft.world.flag.FeatureFlags. Not the real class; only what the mod calls.
package net.minecraft.world.flag;

import java.util.Set;

public class FeatureFlags {
    // REGISTRY: the game's feature flags
    public static final FeatureFlagRegistry f_244280_ = new FeatureFlagRegistry(Set.of("minecraft:vanilla", "minecraft:bundle", "minecraft:trade_rebalance"));
}
