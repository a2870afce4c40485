// Stand-in for Minecraft 1.20.1: net.minecraft.client.resources.model.ModelManager. Not the real class; only what the mod calls.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

// Baked models by location; unknown locations give the missing model, as in the game.
public class ModelManager {
    private final BakedModel missingModel = new BakedModel() {
        @Override
        public String toString() {
            return "missing";
        }
    };
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();

    public BakedModel getModel(ResourceLocation location) {
        return models.getOrDefault(location, missingModel);
    }

    public BakedModel m_119409_() {
        return missingModel;
    }

    // Host-side: a model baked under a location (e.g. one a mod asked for in ModelEvent.RegisterAdditional).
    public void register(ResourceLocation location, BakedModel model) {
        models.put(location, model);
    }
}
