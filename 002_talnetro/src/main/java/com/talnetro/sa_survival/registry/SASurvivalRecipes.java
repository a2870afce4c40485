/*
 * Registers the serializer for the flashlight recharge crafting recipe, which recipe data can only
 * use after register has attached SERIALIZERS to the mod event bus.
 */
package com.talnetro.sa_survival.registry;

import com.talnetro.sa_survival.recipe.FlashlightRechargeRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class SASurvivalRecipes {

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.f_256764_, "sa_survival");

    /**
     * SimpleCraftingRecipeSerializer creates each recipe only through the FlashlightRechargeRecipe
     * constructor, so matching and output are decided in that class rather than by ingredients
     * listed in JSON.
     */
    public static final RegistryObject<RecipeSerializer<FlashlightRechargeRecipe>> FLASHLIGHT_RECHARGE_SERIALIZER =
            SERIALIZERS.register("flashlight_recharge",
                    () -> new SimpleCraftingRecipeSerializer<>(FlashlightRechargeRecipe::new));

    private SASurvivalRecipes() {
    }

    public static void register(IEventBus eventBus) {
        SERIALIZERS.register(eventBus);
    }
}
