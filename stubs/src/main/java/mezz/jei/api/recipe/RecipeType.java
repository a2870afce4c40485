// Stand-in for JEI API: mezz.jei.api.recipe.RecipeType. Not the real class; only what the mod calls.
package mezz.jei.api.recipe;

public class RecipeType<T> {
}
