// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.EffectInstance. Not the real class; only what the mod calls.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

// A post pass's shader program: read from <namespace>:shaders/program/<path>.json (Forge reads the name's namespace),
// with its vertex and fragment shaders there too; nothing is compiled. Keeps the uniforms the program declares.
public class EffectInstance {
    private final Map<String, AbstractUniform> uniforms = new HashMap<>();

    public EffectInstance(ResourceManager resourceManager, String name) throws IOException {
        ResourceLocation location = programFile(name, ".json");
        try (InputStream in = open(resourceManager, location)) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // Each source is only opened and closed again to check that it exists, whereas the
            // game compiles and links both shaders into a program.
            open(resourceManager, programFile(json.get("vertex").getAsString(), ".vsh")).close();
            open(resourceManager, programFile(json.get("fragment").getAsString(), ".fsh")).close();
            // Only "uniforms" is read here; the game's loader also reads the program's "samplers",
            // "attributes" and "blend" entries.
            if (json.has("uniforms")) {
                for (JsonElement element : json.getAsJsonArray("uniforms")) {
                    JsonObject uniform = element.getAsJsonObject();
                    int count = uniform.get("count").getAsInt();
                    float[] values = new float[Math.max(16, count)];
                    var given = uniform.getAsJsonArray("values");
                    if (given.size() != count && given.size() > 1) {
                        throw new IOException("Invalid amount of values specified (expected " + count + ", found " + given.size() + ")");
                    }
                    for (int i = 0; i < count; i++) {
                        values[i] = given.get(given.size() == 1 ? 0 : i).getAsFloat();
                    }
                    uniforms.put(uniform.get("name").getAsString(), new AbstractUniform(values));
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader " + location, e);
        }
    }

    private static ResourceLocation programFile(String name, String extension) {
        ResourceLocation id = ResourceLocation.m_135820_(name);
        return new ResourceLocation(id.m_135827_(), "shaders/program/" + id.m_135815_() + extension);
    }

    private static InputStream open(ResourceManager resourceManager, ResourceLocation location) throws IOException {
        Resource resource = resourceManager.m_213713_(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
        return resource.m_215507_();
    }

    // safeGetUniform: a uniform the program does not declare is a dummy that keeps nothing.
    public AbstractUniform m_108960_(String uniformName) {
        AbstractUniform uniform = uniforms.get(uniformName);
        return uniform == null ? new AbstractUniform() : uniform;
    }
}
