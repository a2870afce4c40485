// Stand-in for JEI API: mezz.jei.api.helpers.IJeiHelpers. Not the real class; only what the mod calls.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
