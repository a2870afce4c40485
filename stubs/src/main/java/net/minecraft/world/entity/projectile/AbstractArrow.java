// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.projectile.AbstractArrow. Not the real class; only what the mod calls.
package net.minecraft.world.entity.projectile;

public abstract class AbstractArrow extends net.minecraft.world.entity.projectile.Projectile {

    public enum Pickup {
        ;
    }
}
