// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.event.ModelEvent. Not the real class; only what the mod calls.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class ModelEvent extends net.minecraftforge.eventbus.api.Event {

    // Extra models to load; the host reads them back with getModels().
    public static class RegisterAdditional extends net.minecraftforge.client.event.ModelEvent {
        private final Set<ResourceLocation> models = new LinkedHashSet<>();

        public void register(ResourceLocation model) {
            models.add(model);
        }

        public Set<ResourceLocation> getModels() {
            return Collections.unmodifiableSet(models);
        }
    }
}
