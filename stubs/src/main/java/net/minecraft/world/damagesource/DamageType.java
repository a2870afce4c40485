// Stand-in for Minecraft 1.20.1: net.minecraft.world.damagesource.DamageType. Not the real class; only what the stand-ins need.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

// The type carries its own tag set here instead of being bound to tags through the data-driven registry.
public record DamageType(String msgId, Set<TagKey<DamageType>> tags) {
}
