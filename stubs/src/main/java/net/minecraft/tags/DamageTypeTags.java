// Stand-in for Minecraft 1.20.1: net.minecraft.tags.DamageTypeTags. Not the real class; only what the mod calls.
package net.minecraft.tags;

public class DamageTypeTags {
}
