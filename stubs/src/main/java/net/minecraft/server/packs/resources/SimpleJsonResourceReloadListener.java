// Stand-in for Minecraft 1.20.1: net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener. Not the real class; only what the mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

// Reads every data/<ns>/<directory>/**/*.json into a map keyed <ns>:<path below directory, no .json>.
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final ProfilerFiller NO_PROFILER = new ProfilerFiller() {
    };
    private final Gson gson;
    private final String directory;
    private Set<ResourceLocation> lastLoaded = Set.of();

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected Map<ResourceLocation, JsonElement> m_5944_(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        Map<ResourceLocation, Resource> files = manager.m_214159_(directory, loc -> loc.m_135815_().endsWith(".json"));
        for (Map.Entry<ResourceLocation, Resource> entry : files.entrySet()) {
            String path = entry.getKey().m_135815_();
            ResourceLocation id = new ResourceLocation(entry.getKey().m_135827_(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            try (Reader reader = new InputStreamReader(entry.getValue().m_215507_(), StandardCharsets.UTF_8)) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json != null) {
                    out.put(id, json);
                }
            } catch (IOException | JsonParseException e) {
                // The game logs and skips a file it can't parse.
                System.err.println("Couldn't parse data file " + id + " from " + entry.getValue() + ": " + e);
            }
        }
        return out;
    }

    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager manager) {
        Map<ResourceLocation, JsonElement> files = m_5944_(manager, NO_PROFILER);
        lastLoaded = Collections.unmodifiableSet(new LinkedHashSet<>(files.keySet()));
        m_5787_(files, manager, NO_PROFILER);
    }

    // Host side: the folder under data/<ns>/ this listener reads.
    public String getDirectory() {
        return directory;
    }

    // Host side: the ids of the files the last reload handed to m_5787_.
    public Set<ResourceLocation> getLastLoaded() {
        return lastLoaded;
    }
}
