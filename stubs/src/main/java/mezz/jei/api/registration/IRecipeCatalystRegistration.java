// Stand-in for JEI API: mezz.jei.api.registration.IRecipeCatalystRegistration. Not the real class; only what the mod calls.
package mezz.jei.api.registration;

public interface IRecipeCatalystRegistration {
}
