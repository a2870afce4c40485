// Stand-in for Minecraft 1.20.1: net.minecraft.client.resources.sounds.SoundInstance. Not the real class; only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation m_7904_(); // getLocation

    SoundSource m_8070_(); // getSource

    enum Attenuation {
        NONE,
        LINEAR
    }
}
