// Stand-in for JEI API: mezz.jei.api.registration.IRecipeCatalystRegistration. Not the real class; only what the mod calls.
package mezz.jei.api.registration;

import net.minecraft.world.item.ItemStack;

import mezz.jei.api.recipe.RecipeType;

public interface IRecipeCatalystRegistration {
    void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes);
}
