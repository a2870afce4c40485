/*
 * Added as a server data reload listener on each AddReloadListenerEvent, it turns every JSON file
 * under sa_combat/blueprints into a Definition. The full list then replaces the registry's
 * contents at once. Files with "enabled" set to false are skipped, and any file that throws while
 * being read is logged and skipped without affecting the others. The blueprint id comes from
 * "blueprint_id", then "id", then the file's own resource id.
 */
package com.talnetro.sa_combat.blueprint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnetro.sa_combat.SACombat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BlueprintDefinitionReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    private static final String DIRECTORY = "sa_combat/blueprints";

    public BlueprintDefinitionReloadListener() {
        super(GSON, DIRECTORY);
    }

    @SubscribeEvent
    public static void addReloadListener(AddReloadListenerEvent event) {
        event.addListener(new BlueprintDefinitionReloadListener());
    }

    /**
     * Called through m_5787_ with the files already parsed as JSON.
     */
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        List<BlueprintDefinitionRegistry.Definition> loaded = new ArrayList<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            try {
                // A file that m_13918_ rejects throws into the catch below, so only that file is
                // lost.
                JsonObject json = GsonHelper.m_13918_(entry.getValue(), "blueprint definition");
                // A missing "enabled" key loads the file; only an explicit false skips it.
                if (json.has("enabled") && !GsonHelper.m_13912_(json, "enabled")) {
                    continue;
                }
                ResourceLocation item = optionalId(json, "item");
                ResourceLocation blueprintId = optionalId(json, "blueprint_id");
                if (blueprintId == null) {
                    blueprintId = optionalId(json, "id");
                }
                if (blueprintId == null) {
                    // A file keyed example:rifle that has neither id field gets the blueprint id
                    // example:rifle.
                    blueprintId = entry.getKey();
                }
                ResourceLocation unlocks = optionalId(json, "unlocks");
                String name = GsonHelper.m_13851_(json, "name", "");
                String rarity = GsonHelper.m_13851_(json, "rarity", "");
                loaded.add(new BlueprintDefinitionRegistry.Definition(
                        entry.getKey(),
                        item,
                        blueprintId,
                        unlocks,
                        name,
                        rarity));
            } catch (Exception ex) {
                SACombat.LOGGER.error("Failed to load blueprint definition {}", entry.getKey(), ex);
            }
        }
        // Runs even when nothing loaded, so a reload with no valid files empties the registry;
        // only the log line depends on the count.
        BlueprintDefinitionRegistry.replace(loaded);
        if (!loaded.isEmpty()) {
            SACombat.LOGGER.info("Loaded {} blueprint definition(s)", loaded.size());
        }
    }

    /**
     * Treats a missing key, a JSON null or a blank string all as absent; a value that cannot be
     * read or parsed throws, which discards the whole file.
     */
    private static ResourceLocation optionalId(JsonObject json, String key) {
        if (!json.has(key) || json.get(key).isJsonNull()) {
            return null;
        }
        String value = json.get(key).getAsString();
        return value.isBlank() ? null : ResourceLocation.m_135820_(value);
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        // All the work is done in apply.
        apply(files, manager, profiler);
    }
}
