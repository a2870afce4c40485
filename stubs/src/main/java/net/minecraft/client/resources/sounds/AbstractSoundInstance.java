// Stand-in for Minecraft 1.20.1: net.minecraft.client.resources.sounds.AbstractSoundInstance. Not the real class; only what the mod calls.
package net.minecraft.client.resources.sounds;

public abstract class AbstractSoundInstance implements net.minecraft.client.resources.sounds.SoundInstance {
}
