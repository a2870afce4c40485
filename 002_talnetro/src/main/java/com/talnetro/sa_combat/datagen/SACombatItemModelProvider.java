/*
 * Declares the item models for the listed items during data generation: the generator calls
 * registerModels, and each basicItem call writes one model file for one item. Items that are not
 * listed here get no model from this class.
 */
package com.talnetro.sa_combat.datagen;

import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.model.generators.ItemModelProvider;
import net.minecraftforge.common.data.ExistingFileHelper;

public class SACombatItemModelProvider extends ItemModelProvider {
    public SACombatItemModelProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        // The "sa_combat" passed here is the mod id that the base provider uses for the models it
        // writes.
        super(output, "sa_combat", existingFileHelper);
    }

    @Override
    protected void registerModels() {
        // Each get() resolves a registered item, so this can run only after item registration.
        // basicItem builds a flat model whose texture is named after the item's registry path.
        basicItem(ModItems.REPAIR_KIT_I.get());
        basicItem(ModItems.REPAIR_KIT_II.get());
        basicItem(ModItems.REPAIR_KIT_III.get());
        basicItem(ModItems.CURRENCY_WALLET.get());
        basicItem(ModItems.ARMOR_PLATE_I.get());
        basicItem(ModItems.ARMOR_PLATE_II.get());
        basicItem(ModItems.ARMOR_PLATE_III.get());
        basicItem(ModItems.POLICE_VEST.get());
        basicItem(ModItems.UMBRELLA_VEST.get());
        basicItem(ModItems.RPD_POLICE_HAT.get());
        basicItem(ModItems.RPD_POLICE_UNIFORM.get());
        basicItem(ModItems.RPD_POLICE_PANTS.get());
        basicItem(ModItems.RPD_POLICE_BOOTS.get());
        basicItem(ModItems.UMBRELLA_CORP_HELMET.get());
        basicItem(ModItems.UMBRELLA_CORP_UNIFORM.get());
        basicItem(ModItems.UMBRELLA_CORP_PANTS.get());
        basicItem(ModItems.UMBRELLA_CORP_BOOTS.get());
        basicItem(ModItems.FIREFIGHTER_HELMET.get());
        basicItem(ModItems.FIREFIGHTER_JACKET.get());
        basicItem(ModItems.FIREFIGHTER_PANTS.get());
        basicItem(ModItems.FIREFIGHTER_BOOTS.get());
    }
}
