// Stand-in for Minecraft 1.20.1: net.minecraft.server.packs.resources.ResourceManagerReloadListener. Not the real class; only what the mod calls.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void m_6213_(ResourceManager manager);

    @Override
    default void reload(ResourceManager manager) {
        m_6213_(manager);
    }
}
