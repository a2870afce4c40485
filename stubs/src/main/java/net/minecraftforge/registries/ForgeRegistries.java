// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.registries.ForgeRegistries. Not the real class; only what the mod calls.
package net.minecraftforge.registries;

public class ForgeRegistries {

    public static class Keys {
    }
}
