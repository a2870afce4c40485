// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.common.loot.LootModifierManager. Not the real class; only what the host needs.
package net.minecraftforge.common.loot;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

// Reads data/forge/loot_modifiers/global_loot_modifiers.json ("entries": ids), then each data/<ns>/loot_modifiers/<id>.json,
// decoded by the codec registered under its "type". ModLoader.reloadData adds it, as Forge does.
public class LootModifierManager implements PreparableReloadListener {
    private static List<IGlobalLootModifier> modifiers = List.of();

    @Override
    public void reload(ResourceManager manager) {
        List<IGlobalLootModifier> loaded = new ArrayList<>();
        // Reads only one index here; Forge merges the index from every pack and honours its
        // "replace" flag, which this stub ignores.
        Optional<JsonElement> index = read(manager, new ResourceLocation("forge", "loot_modifiers/global_loot_modifiers.json"));
        if (index.isPresent()) {
            for (JsonElement entry : index.get().getAsJsonObject().getAsJsonArray("entries")) {
                ResourceLocation id = new ResourceLocation(entry.getAsString());
                JsonObject json = read(manager, new ResourceLocation(id.m_135827_(), "loot_modifiers/" + id.m_135815_() + ".json"))
                        .orElseThrow(() -> new JsonParseException("Missing loot modifier " + id)).getAsJsonObject();
                Codec<? extends IGlobalLootModifier> codec = ForgeRegistry.get(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS)
                        .getValue(new ResourceLocation(json.get("type").getAsString()));
                if (codec == null) {
                    // Forge logs and skips a modifier that fails to load; this stub throws, which
                    // aborts the whole reload.
                    throw new JsonParseException("Unknown loot modifier type in " + id + ": " + json.get("type"));
                }
                loaded.add(codec.decode(json));
            }
        }
        modifiers = List.copyOf(loaded);
    }

    private static Optional<JsonElement> read(ResourceManager manager, ResourceLocation location) {
        Optional<Resource> resource = manager.m_213713_(location);
        if (resource.isEmpty()) {
            return Optional.empty();
        }
        try (Reader reader = new InputStreamReader(resource.get().m_215507_(), StandardCharsets.UTF_8)) {
            return Optional.of(JsonParser.parseReader(reader));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static List<IGlobalLootModifier> getAllLootMods() {
        return modifiers;
    }
}
