// Stand-in for Minecraft 1.20.1: net.minecraft.world.InteractionHand. Not the real class; only what the mod calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
