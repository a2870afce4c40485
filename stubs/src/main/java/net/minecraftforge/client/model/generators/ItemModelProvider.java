// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.model.generators.ItemModelProvider. Not the real class; only what the mod calls.
package net.minecraftforge.client.model.generators;

public abstract class ItemModelProvider {
}
