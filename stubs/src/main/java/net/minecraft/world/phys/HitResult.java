// Stand-in for Minecraft 1.20.1: net.minecraft.world.phys.HitResult. Not the real class; only what the mod calls.
package net.minecraft.world.phys;

public abstract class HitResult {

    public enum Type {
        ;
    }
}
