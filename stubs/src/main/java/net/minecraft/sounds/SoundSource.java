// Stand-in for Minecraft 1.20.1: net.minecraft.sounds.SoundSource. Not the real class; only what the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    BLOCKS,
    NEUTRAL,
    PLAYERS
}
