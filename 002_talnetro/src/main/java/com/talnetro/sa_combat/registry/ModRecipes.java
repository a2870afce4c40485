/*
 * Registers the arsenal_table recipe serializer and recipe type, each in its own deferred register
 * under sa_combat, and register() attaches both registers to the mod event bus. Recipe JSON naming
 * type sa_combat:arsenal_table loads only if both entries exist.
 */
package com.talnetro.sa_combat.registry;

import com.talnetro.sa_combat.recipe.ArsenalTableRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
        DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "sa_combat");
    public static final DeferredRegister<RecipeType<?>> TYPES =
        DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, "sa_combat");

    /**
     * These suppliers hand over the existing singletons instead of building new objects, so
     * comparisons against ArsenalTableRecipe.Type.INSTANCE match the registered value.
     */
    public static final RegistryObject<RecipeSerializer<ArsenalTableRecipe>> ARSENAL_TABLE_SERIALIZER = 
        SERIALIZERS.register("arsenal_table", () -> ArsenalTableRecipe.Serializer.INSTANCE);
    public static final RegistryObject<RecipeType<ArsenalTableRecipe>> ARSENAL_TABLE_TYPE = 
        TYPES.register("arsenal_table", () -> ArsenalTableRecipe.Type.INSTANCE);

    /**
     * Both registers must be attached; skipping either leaves its RegistryObject empty and breaks
     * recipe loading or lookup.
     */
    public static void register(IEventBus eventBus) {
        SERIALIZERS.register(eventBus);
        TYPES.register(eventBus);
    }
}
