/*
 * Registers the mod's data providers when Forge fires the data-gathering event on the mod bus for
 * "sa_combat". Block states, both language files and item models run only when client data is
 * requested. Loot tables and crafting recipes run only when server data is requested. All six
 * providers share the generator's pack output, and the two model providers also share the
 * existing-file helper.
 */
package com.talnetro.sa_survival.datagen;

import com.talnetro.sa_combat.datagen.SAModCraftingRecipeProvider;
import com.talnetro.sa_survival.datagen.blockstates.SABlockStateProvider;
import com.talnetro.sa_survival.datagen.itemmodels.SAItemModelProvider;
import com.talnetro.sa_survival.datagen.lang.ENUSLangProvider;
import com.talnetro.sa_survival.datagen.lang.PTBRLangProvider;
import com.talnetro.sa_survival.datagen.loot.SALootTableProvider;

import net.minecraft.data.DataGenerator;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.MOD)
public class SASurvivalDataGenerator {
    @SubscribeEvent
    public static void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        var packOutput = generator.getPackOutput();
        var existingFileHelper = event.getExistingFileHelper();

        generator.addProvider(event.includeClient(), new SABlockStateProvider(packOutput, existingFileHelper));
        generator.addProvider(event.includeClient(), new ENUSLangProvider(packOutput));
        generator.addProvider(event.includeClient(), new PTBRLangProvider(packOutput));
        generator.addProvider(event.includeServer(), new SALootTableProvider(packOutput));
        generator.addProvider(event.includeClient(), new SAItemModelProvider(packOutput, existingFileHelper));
        generator.addProvider(event.includeServer(), new SAModCraftingRecipeProvider(packOutput));
    }
}
