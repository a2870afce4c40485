/*
 * Collects the block loot tables for data generation. It wraps SAModBlockLootProvider as its
 * single sub-provider and passes an empty set of required tables.
 */
package com.talnetro.sa_combat.datagen;

import java.util.List;
import java.util.Set;

import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

public class SAModLootTableProvider extends LootTableProvider {
    public SAModLootTableProvider(PackOutput output) {
        super(output, Set.of(), List.of(
                new SubProviderEntry(SAModBlockLootProvider::new, LootContextParamSets.f_81421_)));
    }
}
