// Stand-in for JEI API: mezz.jei.api.recipe.RecipeIngredientRole. Not the real class; only what the mod calls.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT
}
