// Stand-in for JEI API: mezz.jei.api.ingredients.IIngredientType. Not the real class; only what the mod calls.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
