// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.network.NetworkDirection. Not the real class; only what the mod calls.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
