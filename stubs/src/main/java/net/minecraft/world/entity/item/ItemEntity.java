// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.item.ItemEntity. Not the real class; only what the mod calls.
package net.minecraft.world.entity.item;

public class ItemEntity extends net.minecraft.world.entity.Entity {
}
