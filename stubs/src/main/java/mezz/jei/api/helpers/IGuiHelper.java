// Stand-in for JEI API: mezz.jei.api.helpers.IGuiHelper. Not the real class; only what the mod calls.
package mezz.jei.api.helpers;

public interface IGuiHelper {
}
