// Stand-in for Minecraft 1.20.1: net.minecraft.client.resources.sounds.SoundInstance. Not the real class; only what the mod calls.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {

    public enum Attenuation {
        ;
    }
}
