// Stand-in for Minecraft 1.20.1: net.minecraft.network.syncher.SynchedEntityData. Not the real class; only what the mod calls.
package net.minecraft.network.syncher;

public class SynchedEntityData {
}
