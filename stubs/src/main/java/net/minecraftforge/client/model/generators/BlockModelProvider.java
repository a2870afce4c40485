// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.model.generators.BlockModelProvider. Not the real class; only what the mod calls.
package net.minecraftforge.client.model.generators;

import net.minecraft.resources.ResourceLocation;

// Simplified: only hands out models that already exist (ExistingFileHelper checks nothing).
public class BlockModelProvider {
    public ModelFile getExistingFile(ResourceLocation location) {
        return new ModelFile(location);
    }
}
