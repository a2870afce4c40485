// Stand-in for Minecraft 1.20.1: net.minecraft.data.DataGenerator. Not the real class; only what the mod calls.
package net.minecraft.data;

public class DataGenerator {
}
