// Stand-in for Minecraft 1.20.1 (Mojang's own code): com.mojang.blaze3d.platform.InputConstants. Not the real class; only what the mod calls.
package com.mojang.blaze3d.platform;

public class InputConstants {

    /**
     * Minecraft's enum also has SCANCODE between these, so MOUSE's ordinal differs.
     */
    public enum Type {
        KEYSYM,
        MOUSE
    }
}
