// Stand-in for JEI API: mezz.jei.api.recipe.category.IRecipeCategory. Not the real class; only what the mod calls.
package mezz.jei.api.recipe.category;

public interface IRecipeCategory<T> {
}
