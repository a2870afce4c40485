// Stand-in for JEI API: mezz.jei.api.constants.VanillaTypes. Not the real class; only what the mod calls.
package mezz.jei.api.constants;

public class VanillaTypes {
}
