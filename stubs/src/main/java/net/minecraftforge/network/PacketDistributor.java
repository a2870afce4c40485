// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.network.PacketDistributor. Not the real class; only what the mod calls.
package net.minecraftforge.network;

public class PacketDistributor<T> {

    public static class TargetPoint {
    }
}
