// Stand-in for Minecraft 1.20.1: net.minecraft.client.player.Input. Not the real class; only what the mod calls.
package net.minecraft.client.player;

// The player's movement input for this tick.
public class Input {
    public float f_108566_; // leftImpulse
    public float f_108567_; // forwardImpulse
}
