// Stand-in for Minecraft 1.20.1: net.minecraft.data.loot.LootTableProvider. Not the real class; only what the mod calls.
package net.minecraft.data.loot;

public class LootTableProvider {
}
