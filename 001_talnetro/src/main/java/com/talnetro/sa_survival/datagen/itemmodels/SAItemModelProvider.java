/*
 * Generates item model files for this mod's items, on top of those of the parent provider. Each
 * listed item gets a flat model whose parent is item/generated. The model takes one texture layer
 * named after the item's registry path.
 */
package com.talnetro.sa_survival.datagen.itemmodels;

import com.talnetro.sa_combat.datagen.SACombatItemModelProvider;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.RegistryObject;

public class SAItemModelProvider extends SACombatItemModelProvider {
    public SAItemModelProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, existingFileHelper);
    }

    @Override
    protected void registerModels() {
        // The parent call comes first so its models are generated along with the ones listed
        // below.
        super.registerModels();
        basicItem(SASurvivalItems.GREEN_HERB);
        basicItem(SASurvivalItems.RED_HERB);
        basicItem(SASurvivalItems.BLUE_HERB);
        basicItem(SASurvivalItems.YELLOW_HERB);
        basicItem(SASurvivalItems.CRUSHED_GREEN_HERB);
        basicItem(SASurvivalItems.CRUSHED_RED_HERB);
        basicItem(SASurvivalItems.CRUSHED_BLUE_HERB);
        basicItem(SASurvivalItems.CRUSHED_YELLOW_HERB);
        basicItem(SASurvivalItems.MIXED_GG_HERBS);
        basicItem(SASurvivalItems.MIXED_GGG_HERBS);
        basicItem(SASurvivalItems.MIXED_GR_HERBS);
        basicItem(SASurvivalItems.MIXED_GGR_HERBS);
        basicItem(SASurvivalItems.MIXED_GB_HERBS);
        basicItem(SASurvivalItems.MIXED_GGB_HERBS);
        basicItem(SASurvivalItems.MIXED_GY_HERBS);
        basicItem(SASurvivalItems.MIXED_GGY_HERBS);
        basicItem(SASurvivalItems.MIXED_GYB_HERBS);
        basicItem(SASurvivalItems.MIXED_GRY_HERBS);
        basicItem(SASurvivalItems.MIXED_GRB_HERBS);
        basicItem(SASurvivalItems.MIXED_RB_HERBS);
        basicItem(SASurvivalItems.PLASTER);
        basicItem(SASurvivalItems.SPLINT);
        basicItem(SASurvivalItems.ALCOHOL_WIPES);
        basicItem(SASurvivalItems.PAINKILLER_PILLS);
        basicItem(SASurvivalItems.STAMINA_BOOST_PILLS);
        basicItem(SASurvivalItems.TUBE);
        basicItem(SASurvivalItems.BLUE_JEANS);
        basicItem(SASurvivalItems.GREEN_T_SHIRT);
        basicItem(SASurvivalItems.LEON_S_KENNEDY_JACKET);
        basicItem(SASurvivalItems.APPLE_JUICE_BOX);
        basicItem(SASurvivalItems.BERRY_JUICE_BOX);
        basicItem(SASurvivalItems.GRAPE_JUICE_BOX);
        basicItem(SASurvivalItems.ORANGE_JUICE_BOX);
        basicItem(SASurvivalItems.BRIGADEIRO);
        basicItem(SASurvivalItems.BUTTER);
        basicItem(SASurvivalItems.CHEESE);
        basicItem(SASurvivalItems.CHEESE_BREAD);
        basicItem(SASurvivalItems.COXINHA);
        basicItem(SASurvivalItems.ROTTEN_COXINHA);
        basicItem(SASurvivalItems.COXINHA_DOUGH);
        basicItem(SASurvivalItems.RAW_COXINHA);
        basicItem(SASurvivalItems.PASTEL_DOUGH);
        basicItem(SASurvivalItems.RAW_CHEESE_PASTEL);
        basicItem(SASurvivalItems.RAW_MEAT_PASTEL);
        basicItem(SASurvivalItems.RAW_WIND_PASTEL);
        basicItem(SASurvivalItems.MEAT_PASTEL);
        basicItem(SASurvivalItems.WIND_PASTEL);
        basicItem(SASurvivalItems.PACOQUITA);
        basicItem(SASurvivalItems.SALTINE_CRACKER);
        basicItem(SASurvivalItems.PIZZA);
    }

    private void basicItem(RegistryObject<Item> item) {
        // The model file and its layer0 texture both use the registry path. An item with path X
        // needs a texture at item/X in the mod's namespace.
        withExistingParent(item.getId().m_135815_(), mcLoc("item/generated"))
                .texture("layer0", modLoc("item/" + item.getId().m_135815_()));
    }
}
