// Stand-in for Minecraft 1.20.1: net.minecraft.stats.StatType. Not the real class; only what the mod calls.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

// One stat per value, made on first use; stat types are not put in a registry here.
public class StatType<T> {
    private final Map<T, Stat<T>> stats = new HashMap<>();

    public Stat<T> m_12902_(T value) {
        return stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }
}
