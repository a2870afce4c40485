// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.ProjectileWeaponItem. Not the real class; only what the mod calls.
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends net.minecraft.world.item.Item {
}
