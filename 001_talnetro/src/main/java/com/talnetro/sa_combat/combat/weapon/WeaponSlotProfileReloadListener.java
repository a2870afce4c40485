/*
 * Loads weapon profiles from JSON files in the sa_combat/weapon_profiles data directory on every
 * resource reload and hands them to WeaponSlotProfile. Forge registers a new listener each time
 * AddReloadListenerEvent fires. The reload then calls m_5787_, which passes the prepared file map
 * to apply, and apply builds each profile with parse and its field helpers. Each file is parsed on
 * its own, so one failing file is logged and skipped while the rest still load. The resulting list
 * replaces all earlier profiles, so a file removed from a datapack stops applying after the next
 * reload.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnetro.sa_combat.SACombat;
import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponFamily;
import com.talnetro.sa_combat.combat.system.AbilityInstance;
import com.talnetro.sa_combat.combat.system.AbilityType;
import com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile.ExternalProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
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
public final class WeaponSlotProfileReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Each file's resource location key, as supplied by the parent listener, becomes the id of its
     * profile.
     */
    private static final String DIRECTORY = "sa_combat/weapon_profiles";

    public WeaponSlotProfileReloadListener() {
        super(GSON, DIRECTORY);
    }

    @SubscribeEvent
    public static void addReloadListener(AddReloadListenerEvent event) {
        event.addListener(new WeaponSlotProfileReloadListener());
    }

    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        List<ExternalProfile> profiles = new ArrayList<>();

        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            try {
                JsonObject json = GsonHelper.m_13918_(entry.getValue(), "weapon slot profile");
                // A file whose "enabled" is false is skipped; when the key is absent the file
                // loads, and a non-boolean value throws and is logged as a failed file.
                if (json.has("enabled") && !GsonHelper.m_13912_(json, "enabled")) {
                    continue;
                }

                profiles.add(parse(entry.getKey(), json));
            } catch (Exception error) {
                SACombat.LOGGER.error("Failed to load SA Combat weapon profile {}", entry.getKey(), error);
            }
        }

        // This runs even when no profile loaded, which clears profiles left from an earlier
        // reload.
        WeaponSlotProfile.replaceDatapackProfiles(profiles);
        if (!profiles.isEmpty()) {
            SACombat.LOGGER.info("Loaded {} SA Combat external weapon profile(s)", profiles.size());
        }
    }

    /**
     * Absent keys take the defaults passed alongside them: family "blunt", 2 attribute slots, 1
     * ability slot, proc mode "all" and unlimited false, while absent lists become empty.
     */
    private static ExternalProfile parse(ResourceLocation id, JsonObject json) {
        List<ResourceLocation> items = parseResourceList(json, "items");
        List<ResourceLocation> tags = parseResourceList(json, "tags");
        var family = parseFamily(GsonHelper.m_13851_(json, "family", "blunt"));
        int attributeSlots = GsonHelper.m_13824_(json, "attribute_slots", WeaponSlotProfile.DEFAULT_ATTRIBUTE_SLOTS);
        int abilitySlots = GsonHelper.m_13824_(json, "ability_slots", WeaponSlotProfile.DEFAULT_ABILITY_SLOTS);
        List<AttachmentSlot> attachmentSlots = parseSlots(json, "attachment_slots");
        boolean unlimited = GsonHelper.m_13855_(json, "unlimited_attribute_upgrades", false);
        List<AbilityInstance> baseAbilities = parseAbilities(json, "base_abilities");
        WeaponProcMode procMode = parseProcMode(GsonHelper.m_13851_(json, "proc_mode", "all"));
        List<ResourceLocation> allowedUpgrades = parseResourceList(json, "allowed_upgrades");
        List<ResourceLocation> blockedUpgrades = parseResourceList(json, "blocked_upgrades");
        List<ResourceLocation> allowedModifiers = parseResourceList(json, "allowed_modifiers");
        List<ResourceLocation> blockedModifiers = parseResourceList(json, "blocked_modifiers");

        return new ExternalProfile(
                id,
                items,
                tags,
                family,
                Math.max(0, attributeSlots),
                Math.max(0, abilitySlots),
                attachmentSlots,
                unlimited,
                baseAbilities,
                procMode,
                allowedUpgrades,
                blockedUpgrades,
                allowedModifiers,
                blockedModifiers
        );
    }

    private static List<ResourceLocation> parseResourceList(JsonObject json, String key) {
        if (!json.has(key)) {
            return List.of();
        }

        JsonArray array = GsonHelper.m_13933_(json, key);
        List<ResourceLocation> result = new ArrayList<>();
        for (JsonElement element : array) {
            // A null result is logged and the entry dropped without failing the file, but a
            // non-string element makes getAsString throw, which fails the whole file in apply.
            ResourceLocation id = ResourceLocation.m_135820_(element.getAsString());
            if (id != null) {
                result.add(id);
            } else {
                SACombat.LOGGER.warn("Invalid ResourceLocation '{}' in weapon profile field '{}'", element.getAsString(), key);
            }
        }

        return result;
    }

    private static List<AttachmentSlot> parseSlots(JsonObject json, String key) {
        if (!json.has(key)) {
            return List.of();
        }

        JsonArray array = GsonHelper.m_13933_(json, key);
        List<AttachmentSlot> result = new ArrayList<>();
        for (JsonElement element : array) {
            AttachmentSlot slot = AttachmentSlot.byId(element.getAsString());
            // Duplicates keep their first position, so ["x", "x"] yields one slot; unknown ids are
            // logged and dropped.
            if (slot != null && !result.contains(slot)) {
                result.add(slot);
            } else if (slot == null) {
                SACombat.LOGGER.warn("Unknown attachment slot '{}' in weapon profile", element.getAsString());
            }
        }

        return result;
    }

    private static List<AbilityInstance> parseAbilities(JsonObject json, String key) {
        if (!json.has(key)) {
            return List.of();
        }

        JsonArray array = GsonHelper.m_13933_(json, key);
        List<AbilityInstance> result = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject abilityJson = GsonHelper.m_13918_(element, "weapon base ability");
            // A missing type is passed to byId as an empty string; an unknown type is logged and
            // that ability dropped.
            AbilityType type = AbilityType.byId(GsonHelper.m_13851_(abilityJson, "type", ""));
            // The tier is at least 1, so a tier of 0 or -2 is stored as 1.
            int tier = Math.max(1, GsonHelper.m_13824_(abilityJson, "tier", 1));
            if (type != null) {
                result.add(new AbilityInstance(type, tier));
            } else {
                SACombat.LOGGER.warn("Unknown base ability type '{}' in weapon profile", GsonHelper.m_13851_(abilityJson, "type", ""));
            }
        }

        return AbilityInstance.mergeByType(result);
    }

    private static WeaponProcMode parseProcMode(String raw) {
        // A blank or unknown value falls back to ALL. Otherwise the value is trimmed and
        // upper-cased before the lookup, so " all " matches ALL.
        if (raw == null || raw.isBlank()) {
            return WeaponProcMode.ALL;
        }

        try {
            return WeaponProcMode.valueOf(raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException error) {
            SACombat.LOGGER.warn("Unknown weapon proc mode '{}', using ALL", raw);
            return WeaponProcMode.ALL;
        }
    }

    private static WeaponFamily parseFamily(String raw) {
        // Parsed the same way as the proc mode, with BLUNT as the fallback.
        if (raw == null || raw.isBlank()) {
            return WeaponFamily.BLUNT;
        }

        try {
            return WeaponFamily.valueOf(raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException error) {
            SACombat.LOGGER.warn("Unknown weapon family '{}', using BLUNT", raw);
            return WeaponFamily.BLUNT;
        }
    }

    // Reload hook; hands the prepared JSON files to the typed apply.
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller filler) {
        apply(files, manager, filler);
    }
}
