// Stand-in for JEI API: mezz.jei.api.registration.IRecipeCategoryRegistration. Not the real class; only what the mod calls.
package mezz.jei.api.registration;

public interface IRecipeCategoryRegistration {
}
