// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.storage.loot.LootContext. Not the real class; only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final RandomSource random;
    private final Map<LootContextParam<?>, Object> params;

    // Host side: the random and the parameters (e.g. THIS_ENTITY) of one loot roll.
    public LootContext(RandomSource random, Map<LootContextParam<?>, Object> params) {
        this.random = random;
        this.params = Map.copyOf(params);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T m_78953_(LootContextParam<T> param) {
        return (T) params.get(param);
    }

    // hasParam
    public boolean m_78936_(LootContextParam<?> param) {
        return params.containsKey(param);
    }

    public RandomSource m_230907_() {
        return random;
    }
}
