// Stand-in for Minecraft 1.20.1: net.minecraft.server.packs.resources.PreparableReloadListener. Not the real class; only what the host needs.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    // Simplified from the real asynchronous prepare/apply: the host calls this once per (re)load.
    void reload(ResourceManager manager);
}
