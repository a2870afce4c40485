// Stand-in for Minecraft 1.20.1: net.minecraft.stats.Stats. Not the real class; only what the mod calls.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public class Stats {
    public static final StatType<Item> f_12982_ = new StatType<>();
}
