// Stand-in for Minecraft 1.20.1: net.minecraft.core.registries.Registries. Not the real class; only what the mod calls.
package net.minecraft.core.registries;

public class Registries {
}
