// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.network.NetworkEvent. Not the real class; only what the mod calls.
package net.minecraftforge.network;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {

    public static class Context {
    }
}
