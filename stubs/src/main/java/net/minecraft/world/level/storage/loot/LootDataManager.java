// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.storage.loot.LootDataManager. Not the real class; only what the stand-ins need.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

// The server's loot tables: data/<ns>/loot_tables/**/*.json; a table that fails is logged and skipped.
// Simplified: loot tables only (the game's also holds predicates and item modifiers).
public class LootDataManager extends SimpleJsonResourceReloadListener {
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    public LootDataManager() {
        super(new Gson(), "loot_tables");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        tables.clear();
        files.forEach((id, json) -> {
            try {
                tables.put(id, LootTable.fromJson(json.getAsJsonObject()));
            } catch (RuntimeException e) {
                System.err.println("Couldn't parse loot table " + id + ": " + e);
            }
        });
    }

    // getLootTable: the table of that id, or the empty one
    public LootTable m_278676_(ResourceLocation id) {
        return tables.getOrDefault(id, LootTable.f_79105_);
    }
}
