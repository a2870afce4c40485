// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.TridentItem. Not the real class; only what the mod calls.
package net.minecraft.world.item;

public class TridentItem extends net.minecraft.world.item.Item {
}
