// Stand-in for JEI API: mezz.jei.api.gui.ingredient.IRecipeSlotsView. Not the real class; only what the mod calls.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
