// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.Level. Not the real class; only what the mod calls.
package net.minecraft.world.level;

public abstract class Level implements net.minecraft.world.level.LevelAccessor {

    public enum ExplosionInteraction {
        ;
    }
}
