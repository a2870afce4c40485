/*
 * Loads weapon attachment definitions from datapack JSON under the sa_combat/attachments directory
 * on each resource reload and hands the result to WeaponAttachmentRegistry. A static Forge event
 * handler adds a new listener instance whenever reload listeners are collected. The override then
 * walks every file: files with "enabled" set to false go into a disabled set, and every other file
 * goes through parse. parse needs a valid slot, then fills a builder with visual bone, color,
 * families and on-hit effects, followed by ability and bonuses. A file that fails to parse is
 * logged and skipped without stopping the others.
 */
package com.talnetro.sa_combat.combat.attachment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnetro.sa_combat.SACombat;
import com.talnetro.sa_combat.combat.modifier.ModifierOnHitEffect;
import com.talnetro.sa_combat.combat.system.AbilityType;
import com.talnetro.sa_combat.util.JsonDataUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WeaponAttachmentReloadListener extends SimpleJsonResourceReloadListener {
    /**
     * A plain Gson with no options, passed to the superclass constructor and shared by every
     * instance.
     */
    private static final Gson GSON = new GsonBuilder().create();
    private static final String DIRECTORY = "sa_combat/attachments";

    public WeaponAttachmentReloadListener() {
        super(GSON, DIRECTORY);
    }

    /**
     * Runs on the Forge bus each time listeners are gathered, so every reload gets a new listener.
     */
    @SubscribeEvent
    public static void addReloadListener(AddReloadListenerEvent event) {
        event.addListener(new WeaponAttachmentReloadListener());
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        // Keyed by the built attachment's id rather than the file key, so a later entry with the
        // same id replaces an earlier one; insertion order follows file iteration order.
        Map<ResourceLocation, WeaponAttachment> loaded = new LinkedHashMap<>();
        Set<ResourceLocation> disabled = new LinkedHashSet<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            try {
                JsonObject json = GsonHelper.m_13918_(entry.getValue(), "weapon attachment");
                // A missing "enabled" key means enabled. A disabled file is recorded by its file
                // id and never parsed, so invalid content in it raises no error.
                if (json.has("enabled") && !GsonHelper.m_13912_(json, "enabled")) {
                    disabled.add(entry.getKey());
                    continue;
                }
                WeaponAttachment attachment = parse(entry.getKey(), json);
                loaded.put(attachment.id(), attachment);
            } catch (Exception exception) {
                SACombat.LOGGER.error("Failed to load SA Combat weapon attachment {}", entry.getKey(), exception);
            }
        }
        // Called even when nothing loaded, in which case it passes empty collections.
        WeaponAttachmentRegistry.replaceDatapackAttachments(loaded, disabled);
        if (!loaded.isEmpty()) {
            SACombat.LOGGER.info("Loaded {} custom SA Combat weapon attachment(s)", loaded.size());
        }
    }

    private static WeaponAttachment parse(ResourceLocation id, JsonObject json) {
        // A missing "slot" key is looked up as the empty string. Any null result from byId aborts
        // this file through the exception below.
        AttachmentSlot slot = AttachmentSlot.byId(GsonHelper.m_13851_(json, "slot", ""));
        if (slot == null) {
            throw new IllegalArgumentException("Missing/invalid attachment slot for " + id);
        }

        // The default bone name is "attach_", then the slot id, an underscore, and a value taken
        // from the file id. Color defaults to "gray". On-hit effects are read from this same
        // object by ModifierOnHitEffect.parseList.
        WeaponAttachment.Builder builder = WeaponAttachment.builder(id, slot)
                .visualBone(GsonHelper.m_13851_(json, "visual_bone", "attach_" + slot.id() + "_" + id.m_135815_()))
                .color(JsonDataUtil.parseColor(GsonHelper.m_13851_(json, "color", "gray")))
                .families(parseFamilies(json, "families"))
                .onHitEffects(ModifierOnHitEffect.parseList(json));

        parseAbility(json, builder);
        parseBonuses(json, builder);
        return builder.build();
    }

    private static void parseAbility(JsonObject json, WeaponAttachment.Builder builder) {
        // "ability" wins over "granted_ability" whenever the key exists. An explicit null
        // "ability" therefore returns early without reading "granted_ability".
        JsonElement ability = json.has("ability") ? json.get("ability") : json.get("granted_ability");
        if (ability == null || ability.isJsonNull()) {
            return;
        }
        String id;
        int level = 1;
        // A bare string gives the ability id with level 1. The object form reads "id", falls back
        // to "type", then to "", and defaults level to 1.
        if (ability.isJsonPrimitive()) {
            id = ability.getAsString();
        } else {
            JsonObject object = GsonHelper.m_13918_(ability, "attachment ability");
            id = GsonHelper.m_13851_(object, "id", GsonHelper.m_13851_(object, "type", ""));
            level = GsonHelper.m_13824_(object, "level", 1);
        }
        // An unknown ability id only logs a warning, and the attachment still loads without an
        // ability.
        AbilityType type = AbilityType.byId(id);
        if (type != null) {
            builder.grantsAbility(type, level);
        } else {
            SACombat.LOGGER.warn("Unknown attachment ability '{}'", id);
        }
    }

    private static void parseBonuses(JsonObject json, WeaponAttachment.Builder builder) {
        // Bonuses may sit inside a "bonuses" object or at the top level. {"damage":2} and
        // {"bonuses":{"damage":2}} both give damage 2. If "bonuses" exists but is not an object,
        // top-level keys are read instead.
        JsonObject bonuses = json.has("bonuses") && json.get("bonuses").isJsonObject()
                ? json.getAsJsonObject("bonuses")
                : json;
        // Each absent bonus is 0; durability is read as an integer.
        builder.damage(GsonHelper.m_144742_(bonuses, "damage", 0D));
        builder.speed(GsonHelper.m_144742_(bonuses, "speed", 0D));
        builder.knockback(GsonHelper.m_144742_(bonuses, "knockback", 0D));
        builder.reach(GsonHelper.m_144742_(bonuses, "reach", 0D));
        builder.durability(GsonHelper.m_13824_(bonuses, "durability", 0));
    }

    private static WeaponFamily[] parseFamilies(JsonObject json, String key) {
        // No "families" key yields an empty array.
        if (!json.has(key)) {
            return new WeaponFamily[0];
        }
        JsonArray array = GsonHelper.m_13933_(json, key);
        List<WeaponFamily> families = new ArrayList<>();
        for (JsonElement element : array) {
            try {
                // Matched against enum constant names after trimming and upper-casing, so case and
                // surrounding spaces in the JSON do not matter.
                WeaponFamily family = WeaponFamily.valueOf(element.getAsString().trim().toUpperCase(Locale.ROOT));
                // Duplicates are dropped and first-seen order is kept.
                if (!families.contains(family)) {
                    families.add(family);
                }
            } catch (IllegalArgumentException exception) {
                SACombat.LOGGER.warn("Unknown weapon family '{}' in attachment", element.getAsString());
            }
        }
        return families.toArray(new WeaponFamily[0]);
    }
}
