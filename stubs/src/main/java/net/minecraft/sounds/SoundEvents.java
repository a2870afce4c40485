// Stand-in for Minecraft 1.20.1: net.minecraft.sounds.SoundEvents. Not the real class; only what the mod calls.
package net.minecraft.sounds;

public class SoundEvents {
}
