// Stand-in for Minecraft 1.20.1: net.minecraft.client.gui.screens.recipebook.RecipeBookComponent. Not the real class; only what the mod calls.
package net.minecraft.client.gui.screens.recipebook;

public class RecipeBookComponent {
}
