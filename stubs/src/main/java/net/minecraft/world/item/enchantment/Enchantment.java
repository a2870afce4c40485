// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.enchantment.Enchantment. Not the real class; only what the mod calls.
package net.minecraft.world.item.enchantment;

public abstract class Enchantment {
}
