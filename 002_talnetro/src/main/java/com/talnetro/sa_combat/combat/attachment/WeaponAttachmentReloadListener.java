/*
 * Reads attachment definitions from JSON files under sa_combat/attachments in data packs whenever
 * server data reloads, and hands them to WeaponAttachmentRegistry. The static Forge event handler
 * adds a fresh listener each time. apply runs parse on each file; parse fills a
 * WeaponAttachment.Builder with slot, visual bone, color, families and on-hit effects, then
 * ability and bonuses. A file that throws is logged and skipped, and the successfully parsed set
 * then replaces the previous datapack set as a whole.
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribes to the Forge event bus so the static addReloadListener handler is picked up.
 */
@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WeaponAttachmentReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    private static final String DIRECTORY = "sa_combat/attachments";

    public WeaponAttachmentReloadListener() {
        super(GSON, DIRECTORY);
    }

    @SubscribeEvent
    public static void addReloadListener(final AddReloadListenerEvent event) {
        event.addListener(new WeaponAttachmentReloadListener());
    }

    /**
     * Each key is the resource location the base class derives from a file's path under DIRECTORY.
     * Entries are stored under the parsed attachment's id, so two entries that end up with the
     * same id leave only the later one.
     */
    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files,
                         ResourceManager manager,
                         ProfilerFiller profiler) {
        Map<ResourceLocation, WeaponAttachment> loaded = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            // The catch covers each file on its own, so one bad file does not stop the rest from
            // loading.
            try {
                JsonObject json = GsonHelper.m_13918_(entry.getValue(), "weapon attachment");
                WeaponAttachment attachment = parse(entry.getKey(), json);
                loaded.put(attachment.id(), attachment);
            } catch (Exception ex) {
                SACombat.LOGGER.error("Failed to load SA Combat weapon attachment {}", entry.getKey(), ex);
            }
        }
        // Called even when nothing loaded, which clears the earlier datapack set so built-ins are
        // no longer shadowed.
        WeaponAttachmentRegistry.replaceDatapackAttachments(loaded);
        if (!loaded.isEmpty()) {
            SACombat.LOGGER.info("Loaded {} custom SA Combat weapon attachment(s)", loaded.size());
        }
    }

    private static WeaponAttachment parse(ResourceLocation id, JsonObject json) {
        // The slot is required: a missing or unknown value gives null, and the exception below
        // makes apply skip this file.
        AttachmentSlot slot = AttachmentSlot.byId(GsonHelper.m_13851_(json, "slot", ""));
        if (slot == null) {
            throw new IllegalArgumentException("Missing/invalid attachment slot for " + id);
        }
        // The fallback visual bone name is built from the slot id and the id, and the fallback
        // color is gray.
        WeaponAttachment.Builder builder = WeaponAttachment.builder(id, slot)
            .visualBone(GsonHelper.m_13851_(json, "visual_bone", "attach_" + slot.id() + "_" + id.m_135815_()))
            .color(parseColor(GsonHelper.m_13851_(json, "color", "gray")))
            .families(parseFamilies(json, "families"))
            .onHitEffects(ModifierOnHitEffect.parseList(json));
        // Ability and bonuses are applied to the builder after the base fields and before build().
        parseAbility(json, builder);
        parseBonuses(json, builder);
        return builder.build();
    }

    private static void parseAbility(JsonObject json, WeaponAttachment.Builder builder) {
        // If both keys are present, "ability" wins over "granted_ability".
        JsonElement element = json.has("ability") ? json.get("ability") : json.get("granted_ability");
        if (element == null || element.isJsonNull()) {
            return;
        }
        String rawId;
        int level = 1;
        // A plain string names the ability and always gets level 1. The object form takes "id",
        // falls back to "type", and reads an optional "level".
        if (element.isJsonPrimitive()) {
            rawId = element.getAsString();
        } else {
            JsonObject ability = GsonHelper.m_13918_(element, "attachment ability");
            rawId = GsonHelper.m_13851_(ability, "id", GsonHelper.m_13851_(ability, "type", ""));
            level = GsonHelper.m_13824_(ability, "level", 1);
        }
        // An unknown ability only logs a warning; the attachment still loads, without an ability.
        AbilityType type = AbilityType.byId(rawId);
        if (type != null) {
            builder.grantsAbility(type, level);
        } else {
            SACombat.LOGGER.warn("Unknown attachment ability '{}'", rawId);
        }
    }

    private static void parseBonuses(JsonObject json, WeaponAttachment.Builder builder) {
        // Bonuses are read from a nested "bonuses" object when there is one, otherwise from the
        // top level of the file. Every bonus setter is called, with 0 as each fallback.
        JsonObject bonuses = json.has("bonuses") && json.get("bonuses").isJsonObject()
            ? json.getAsJsonObject("bonuses") : json;
        builder.damage(GsonHelper.m_144742_(bonuses, "damage", 0.0D));
        builder.speed(GsonHelper.m_144742_(bonuses, "speed", 0.0D));
        builder.knockback(GsonHelper.m_144742_(bonuses, "knockback", 0.0D));
        builder.reach(GsonHelper.m_144742_(bonuses, "reach", 0.0D));
        builder.durability(GsonHelper.m_13824_(bonuses, "durability", 0));
    }

    private static WeaponFamily[] parseFamilies(JsonObject json, String key) {
        // With no families key at all, an empty array is returned.
        if (!json.has(key)) {
            return new WeaponFamily[0];
        }
        JsonArray array = GsonHelper.m_13933_(json, key);
        List<WeaponFamily> result = new ArrayList<>();
        for (JsonElement element : array) {
            try {
                // Names are trimmed and upper-cased before matching, so " blade " becomes BLADE.
                // Repeated names are kept once, and unknown names are logged and dropped.
                WeaponFamily family = WeaponFamily.valueOf(element.getAsString().trim().toUpperCase(Locale.ROOT));
                if (!result.contains(family)) {
                    result.add(family);
                }
            } catch (IllegalArgumentException ex) {
                SACombat.LOGGER.warn("Unknown weapon family '{}' in attachment", element.getAsString());
            }
        }
        return result.toArray(new WeaponFamily[0]);
    }

    /**
     * A blank value gives GRAY. Otherwise the value is lower-cased and looked up; a result that is
     * null or fails the m_126664_ check also gives GRAY.
     */
    private static ChatFormatting parseColor(String raw) {
        if (raw == null || raw.isBlank()) {
            return ChatFormatting.GRAY;
        }
        ChatFormatting formatting = ChatFormatting.m_126657_(raw.toLowerCase(Locale.ROOT));
        return formatting == null || !formatting.m_126664_()
            ? ChatFormatting.GRAY : formatting;
    }
}
