// Stand-in for Minecraft 1.20.1: net.minecraft.stats.Stat. Not the real class; only what the mod calls.
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    public Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }
}
