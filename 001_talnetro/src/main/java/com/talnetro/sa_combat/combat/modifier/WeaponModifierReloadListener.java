/*
 * Loads custom weapon modifiers from JSON data files on each resource reload and hands them to
 * WeaponModifierRegistry. The static event handler adds a fresh listener per
 * AddReloadListenerEvent. The overridden m_5787_ then sorts every file into a disabled id set or a
 * parsed modifier, and passes both collections to the registry in one call after the loop. parse
 * reads the top-level fields and delegates the ability and the id lists to the two helpers.
 */
package com.talnetro.sa_combat.combat.modifier;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnetro.sa_combat.SACombat;
import com.talnetro.sa_combat.combat.system.AbilityType;
import com.talnetro.sa_combat.util.JsonDataUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WeaponModifierReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Folder scanned by the parent SimpleJsonResourceReloadListener; each file's id is its
     * namespace plus its path under this folder, without the .json suffix.
     */
    private static final String DIRECTORY = "sa_combat/modifiers";

    public WeaponModifierReloadListener() {
        super(GSON, DIRECTORY);
    }

    /**
     * Runs on the FORGE event bus at each data reload, so every reload gets a new listener
     * instance.
     */
    @SubscribeEvent
    public static void addReloadListener(AddReloadListenerEvent event) {
        event.addListener(new WeaponModifierReloadListener());
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        // Both collections are filled locally and handed over only once the loop ends, so the
        // registry receives one complete result per reload; the linked types keep file order.
        Map<ResourceLocation, WeaponModifier> loaded = new LinkedHashMap<>();
        Set<ResourceLocation> disabled = new LinkedHashSet<>();

        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            ResourceLocation id = entry.getKey();
            try {
                JsonObject json = GsonHelper.m_13918_(entry.getValue(), "weapon modifier");
                // Only an explicit "enabled": false disables a file, and a missing key counts as
                // enabled. Disabled files are recorded by file id and not parsed at all.
                if (json.has("enabled") && !GsonHelper.m_13912_(json, "enabled")) {
                    disabled.add(id);
                    continue;
                }

                WeaponModifier modifier = parse(id, json);
                // Keyed by the id the built modifier reports, not by the file id.
                loaded.put(modifier.id(), modifier);
            } catch (Exception ex) {
                SACombat.LOGGER.error("Failed to load weapon modifier {}", id, ex);
            }
        }

        WeaponModifierRegistry.replaceDatapackModifiers(loaded, disabled);
        if (!loaded.isEmpty()) {
            SACombat.LOGGER.info("Loaded {} custom SA Combat weapon modifier(s)", loaded.size());
        }
    }

    /**
     * Defaults are model_predicate 0, color "gray" and icon "□". icon_texture wins over texture,
     * weapons over allowed_weapons, tags over allowed_tags and ability over granted_ability, so a
     * file giving both texture keys uses icon_texture.
     */
    private static WeaponModifier parse(ResourceLocation id, JsonObject json) {
        int predicate = GsonHelper.m_13824_(json, "model_predicate", 0);
        ChatFormatting color = JsonDataUtil.parseColor(GsonHelper.m_13851_(json, "color", "gray"));
        String icon = GsonHelper.m_13851_(json, "icon", "□");
        ResourceLocation iconTexture = null;
        if (json.has("icon_texture")) {
            iconTexture = new ResourceLocation(GsonHelper.m_13906_(json, "icon_texture"));
        } else if (json.has("texture")) {
            iconTexture = new ResourceLocation(GsonHelper.m_13906_(json, "texture"));
        }

        WeaponModifier.Builder builder = WeaponModifier.builder(id, predicate)
                .icon(icon)
                .color(color)
                .iconTexture(iconTexture)
                .onHitEffects(ModifierOnHitEffect.parseList(json))
                .allowedWeapons(parseResourceLocationList(json,
                        json.has("weapons") ? "weapons" : "allowed_weapons", "weapon id"))
                .allowedTags(parseResourceLocationList(json,
                        json.has("tags") ? "tags" : "allowed_tags", "item tag"));

        if (json.has("ability")) {
            parseAbility(json.get("ability"), builder);
        } else if (json.has("granted_ability")) {
            parseAbility(json.get("granted_ability"), builder);
        }

        return builder.build();
    }

    /**
     * Accepts a bare string id with level 1, or an object whose id comes from "id", else "type",
     * else empty, with "level" defaulting to 1. An id that AbilityType.byId does not resolve only
     * logs a warning, so the modifier still loads without an ability.
     */
    private static void parseAbility(JsonElement element, WeaponModifier.Builder builder) {
        if (element == null || element.isJsonNull()) {
            return;
        }

        String rawId;
        int level = 1;
        if (element.isJsonPrimitive()) {
            rawId = element.getAsString();
        } else {
            JsonObject ability = GsonHelper.m_13918_(element, "modifier ability");
            rawId = GsonHelper.m_13851_(ability, "id", GsonHelper.m_13851_(ability, "type", ""));
            level = GsonHelper.m_13824_(ability, "level", 1);
        }

        AbilityType type = AbilityType.byId(rawId);
        if (type != null) {
            builder.grantsAbility(type, level);
        } else {
            SACombat.LOGGER.warn("Unknown modifier ability '{}'", rawId);
        }
    }

    /**
     * A missing key yields an empty immutable list. Entries for which ResourceLocation.m_135820_
     * returns null are logged as invalid and dropped, so the list keeps only the ids that parsed.
     * An element that cannot be read as a string throws, and the whole file fails.
     */
    private static List<ResourceLocation> parseResourceLocationList(JsonObject json, String key,
                                                                   String label) {
        if (!json.has(key)) {
            return List.of();
        }

        JsonArray array = GsonHelper.m_13933_(json, key);
        List<ResourceLocation> list = new ArrayList<>();
        for (JsonElement element : array) {
            String raw = element.getAsString();
            ResourceLocation id = ResourceLocation.m_135820_(raw);
            if (id != null) {
                list.add(id);
            } else {
                SACombat.LOGGER.warn("Invalid {} '{}' in custom modifier", label, raw);
            }
        }
        return list;
    }
}
