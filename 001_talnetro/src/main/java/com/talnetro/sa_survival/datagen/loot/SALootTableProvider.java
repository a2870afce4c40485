/*
 * Builds the loot table data provider from two block loot sub-providers: this module's herb drops
 * and SAModBlockLootProvider. Both use the same block loot parameter set. The empty first set
 * means no table name is required up front.
 */
package com.talnetro.sa_survival.datagen.loot;

import com.talnetro.sa_combat.datagen.SAModBlockLootProvider;

import java.util.List;
import java.util.Set;

import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

public class SALootTableProvider extends LootTableProvider {
    public SALootTableProvider(PackOutput output) {
        super(output, Set.of(), List.of(
            new SubProviderEntry(SABlockLootProvider::new, LootContextParamSets.f_81421_),
            new SubProviderEntry(SAModBlockLootProvider::new, LootContextParamSets.f_81421_)
        ));
    }
}
