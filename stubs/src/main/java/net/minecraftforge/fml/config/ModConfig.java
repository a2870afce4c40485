// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.fml.config.ModConfig. Not the real class; only what the mod calls.
package net.minecraftforge.fml.config;

public class ModConfig {

    public enum Type {
        ;
    }
}
