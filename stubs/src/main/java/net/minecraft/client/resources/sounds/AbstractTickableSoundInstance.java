// Stand-in for Minecraft 1.20.1: net.minecraft.client.resources.sounds.AbstractTickableSoundInstance. Not the real class; only what the mod calls.
package net.minecraft.client.resources.sounds;

public abstract class AbstractTickableSoundInstance extends net.minecraft.client.resources.sounds.AbstractSoundInstance {
}
