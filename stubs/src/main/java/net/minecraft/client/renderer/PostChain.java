// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.PostChain. Not the real class; only what the mod calls.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

// A post-processing chain read from its JSON file: one pass per entry of "passes", each loading its
// program (a missing one is refused). Shaders do nothing in the plain client, so processing draws nothing.
public class PostChain implements AutoCloseable {
    private final List<PostPass> f_110064_ = new ArrayList<>(); // passes
    private int screenWidth;
    private int screenHeight;

    public PostChain(TextureManager textureManager, ResourceManager resourceManager, RenderTarget screenTarget,
                     ResourceLocation name) throws IOException {
        Resource resource = resourceManager.m_213713_(name).orElseThrow(() -> new FileNotFoundException(name.toString()));
        try (InputStream in = resource.m_215507_()) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (json.has("passes")) {
                for (JsonElement pass : json.getAsJsonArray("passes")) {
                    f_110064_.add(new PostPass(resourceManager, pass.getAsJsonObject().get("name").getAsString()));
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Invalid post chain " + name, e);
        }
        this.screenWidth = screenTarget.f_83915_;
        this.screenHeight = screenTarget.f_83916_;
    }

    // resize
    public void m_110025_(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    // process
    public void m_110023_(float partialTick) {
    }

    @Override
    public void close() {
        f_110064_.clear();
    }
}
