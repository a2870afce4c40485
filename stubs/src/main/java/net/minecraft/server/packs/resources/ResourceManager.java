// Stand-in for Minecraft 1.20.1: net.minecraft.server.packs.resources.ResourceManager. Not the real class; only what the mod calls.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
