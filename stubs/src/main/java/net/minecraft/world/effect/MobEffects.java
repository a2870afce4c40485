// Stand-in for Minecraft 1.20.1: net.minecraft.world.effect.MobEffects. Not the real class; only what the mod calls.
package net.minecraft.world.effect;

public class MobEffects {
}
