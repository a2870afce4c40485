// Stand-in for JEI API: mezz.jei.api.gui.drawable.IDrawable. Not the real class; only what the mod calls.
package mezz.jei.api.gui.drawable;

public interface IDrawable {
}
