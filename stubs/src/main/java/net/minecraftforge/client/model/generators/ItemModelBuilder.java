// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.model.generators.ItemModelBuilder. Not the real class; only what the mod calls.
package net.minecraftforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public class ItemModelBuilder {
    private ResourceLocation parent;
    private final Map<String, String> textures = new LinkedHashMap<>();

    public ItemModelBuilder parent(ResourceLocation parent) {
        this.parent = parent;
        return this;
    }

    /**
     * Stores any location unchecked, unlike Forge, which throws if the existing-file helper cannot
     * find the texture.
     */
    public ItemModelBuilder texture(String key, ResourceLocation texture) {
        textures.put(key, texture.toString());
        return this;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        if (parent != null) {
            json.addProperty("parent", parent.toString());
        }
        if (!textures.isEmpty()) {
            JsonObject textureJson = new JsonObject();
            textures.forEach(textureJson::addProperty);
            json.add("textures", textureJson);
        }
        return json;
    }
}
