// Stand-in for JEI API: mezz.jei.api.gui.builder.IRecipeLayoutBuilder. Not the real class; only what the mod calls.
package mezz.jei.api.gui.builder;

public interface IRecipeLayoutBuilder {
}
