// Stand-in for Minecraft 1.20.1: net.minecraft.server.packs.resources.ResourceManager. Not the real class; only what the mod calls.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> m_213713_(ResourceLocation location);

    // Files under <root>/<namespace>/<path>/ (any depth) whose location passes the filter.
    Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter);
}
