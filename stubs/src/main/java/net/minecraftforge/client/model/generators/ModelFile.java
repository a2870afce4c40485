// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.model.generators.ModelFile. Not the real class; only what the mod calls.
package net.minecraftforge.client.model.generators;

import net.minecraft.resources.ResourceLocation;

// A model referenced by location (block states point at it).
public class ModelFile {
    private final ResourceLocation location;

    public ModelFile(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation getLocation() {
        return location;
    }
}
