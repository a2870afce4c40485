// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.api.distmarker.Dist. Not the real class; only what the mod calls.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
