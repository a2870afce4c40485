/*
 * Registers the arsenal table category with JEI, fills it with arsenal table recipes that pass
 * isValid, and adds the arsenal table item as the category's catalyst. Each registration uses
 * ArsenalTableJeiCategory.TYPE, so the recipes and the catalyst land in the category built from
 * JEI's GUI helper.
 */
package com.talnetro.sa_combat.client.jei;

import com.talnetro.sa_combat.recipe.ArsenalTableRecipe;
import com.talnetro.sa_combat.registry.ModBlocks;
import com.talnetro.sa_combat.registry.ModRecipes;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public class SACombatJeiPlugin implements IModPlugin {
    private static final ResourceLocation UID = new ResourceLocation("sa_combat", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new ArsenalTableJeiCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        Minecraft minecraft = Minecraft.m_91087_();
        // When this field of the client instance is null there is nothing to read recipes from, so
        // the category is left without recipes.
        if (minecraft.f_91073_ == null) {
            return;
        }

        // Recipes come from the client-side recipe lookup for the arsenal table type, and those
        // failing isValid never reach JEI.
        List<ArsenalTableRecipe> recipes = minecraft.f_91073_.m_7465_()
                .m_44013_(ModRecipes.ARSENAL_TABLE_TYPE.get())
                .stream()
                .filter(ArsenalTableRecipe::isValid)
                .toList();

        registration.addRecipes(ArsenalTableJeiCategory.TYPE, recipes);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(new ItemStack(ModBlocks.ARSENAL_TABLE_ITEM.get()), ArsenalTableJeiCategory.TYPE);
    }
}
