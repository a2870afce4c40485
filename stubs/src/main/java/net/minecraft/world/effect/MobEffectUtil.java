// Stand-in for Minecraft 1.20.1: net.minecraft.world.effect.MobEffectUtil. Not the real class; only what the mod calls.
package net.minecraft.world.effect;

public class MobEffectUtil {
}
