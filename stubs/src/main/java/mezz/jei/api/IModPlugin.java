// Stand-in for JEI API: mezz.jei.api.IModPlugin. Not the real class; only what the mod calls.
package mezz.jei.api;

public interface IModPlugin {
}
