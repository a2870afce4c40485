// Stand-in for Minecraft 1.20.1: net.minecraft.client.multiplayer.ClientLevel. Not the real class; only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {

    // host side: the client's copy of a dimension; pass the server's recipe manager to mirror the recipe sync
    public ClientLevel(ResourceKey<Level> dimension, RecipeManager recipeManager) {
        super(true, dimension, recipeManager);
    }
}
