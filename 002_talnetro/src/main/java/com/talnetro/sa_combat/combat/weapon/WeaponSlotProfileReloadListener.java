/*
 * Loads weapon slot profiles from datapack JSON on each resource reload and installs them into
 * WeaponSlotProfile. The Forge event hook registers a fresh listener per reload. Each JSON file is
 * then parsed on its own into an ExternalProfile, with defaults for any missing field. A file that
 * fails to parse is logged and skipped while the rest still load. The full list then replaces the
 * previous profiles in one call.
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

/**
 * The annotation subscribes the static addReloadListener method on the Forge event bus.
 */
@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WeaponSlotProfileReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Files are read from this folder inside each datapack namespace. The map passed to apply is
     * keyed by each file's id, and that id becomes the profile id.
     */
    private static final String DIRECTORY = "sa_combat/weapon_profiles";

    public WeaponSlotProfileReloadListener() {
        super(GSON, DIRECTORY);
    }

    @SubscribeEvent
    public static void addReloadListener(AddReloadListenerEvent event) {
        // A new instance is added for every AddReloadListenerEvent; the instance itself holds no
        // state between reloads.
        event.addListener(new WeaponSlotProfileReloadListener());
    }

    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        List<WeaponSlotProfile.ExternalProfile> profiles = new ArrayList<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            // Any exception while reading one file, whether from the object conversion or from
            // parse, is logged with that file's id and drops only that file.
            try {
                JsonObject json = GsonHelper.m_13918_(entry.getValue(), "weapon slot profile");
                profiles.add(parse(entry.getKey(), json));
            } catch (Exception ex) {
                SACombat.LOGGER.error("Failed to load SA Combat weapon profile {}", entry.getKey(), ex);
            }
        }

        // This is called even when the list is empty, so a reload with no valid files clears the
        // profiles from the previous load.
        WeaponSlotProfile.replaceDatapackProfiles(profiles);
        if (!profiles.isEmpty()) {
            SACombat.LOGGER.info("Loaded {} SA Combat external weapon profile(s)", profiles.size());
        }
    }

    /**
     * Missing fields take the defaults given here. For example, a file holding only
     * {"items":["minecraft:stick"]} gives family BLUNT, 2 attribute slots, 1 ability slot, no
     * attachment slots and limited attribute upgrades.
     */
    private static WeaponSlotProfile.ExternalProfile parse(ResourceLocation id, JsonObject json) {
        List<ResourceLocation> items = parseResourceList(json, "items");
        List<ResourceLocation> tags = parseResourceList(json, "tags");
        WeaponFamily family = parseFamily(GsonHelper.m_13851_(json, "family", "blunt"));
        int attributeSlots = GsonHelper.m_13824_(json, "attribute_slots", WeaponSlotProfile.DEFAULT_ATTRIBUTE_SLOTS);
        int abilitySlots = GsonHelper.m_13824_(json, "ability_slots", WeaponSlotProfile.DEFAULT_ABILITY_SLOTS);
        List<AttachmentSlot> attachmentSlots = parseSlots(json, "attachment_slots");
        boolean unlimited = GsonHelper.m_13855_(json, "unlimited_attribute_upgrades", false);

        return new WeaponSlotProfile.ExternalProfile(
                id,
                items,
                tags,
                family,
                Math.max(0, attributeSlots),
                Math.max(0, abilitySlots),
                attachmentSlots,
                unlimited
        );
    }

    /**
     * A missing key yields an empty list. Each element is read as a string, and an entry that does
     * not produce a ResourceLocation is warned about and left out.
     */
    private static List<ResourceLocation> parseResourceList(JsonObject json, String key) {
        if (!json.has(key)) {
            return List.of();
        }

        JsonArray array = GsonHelper.m_13933_(json, key);
        List<ResourceLocation> result = new ArrayList<>();
        for (JsonElement element : array) {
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
            // Duplicates are dropped without a warning, so ["a","a"] keeps one slot. Unknown ids
            // are warned about and skipped, and the first-seen order is preserved.
            if (slot != null && !result.contains(slot)) {
                result.add(slot);
            } else if (slot == null) {
                SACombat.LOGGER.warn("Unknown attachment slot '{}' in weapon profile", element.getAsString());
            }
        }
        return result;
    }

    private static WeaponFamily parseFamily(String raw) {
        if (raw == null || raw.isBlank()) {
            return WeaponFamily.BLUNT;
        }
        try {
            // The raw text is trimmed and upper-cased with Locale.ROOT, so " Blunt " finds BLUNT
            // whatever the server locale is. Any unknown name falls back to BLUNT with a warning.
            return WeaponFamily.valueOf(raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            SACombat.LOGGER.warn("Unknown weapon family '{}', using BLUNT", raw);
            return WeaponFamily.BLUNT;
        }
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        // The superclass reload hook simply forwards the parsed files to apply.
        apply(files, manager, profiler);
    }
}
