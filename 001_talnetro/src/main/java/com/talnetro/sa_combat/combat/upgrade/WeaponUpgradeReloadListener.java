/*
 * Loads custom weapon upgrades from JSON data files on each resource reload and passes them to
 * WeaponUpgradeRegistry. The static handler adds a new listener per AddReloadListenerEvent.
 * m_5787_ sorts each file into a disabled id set or a parsed upgrade, then replaces the registry's
 * data-pack entries in one call after the loop. parse picks the category first, because an ability
 * upgrade needs its AbilityType before its builder exists. It then sets display fields and bonus
 * values on either kind of builder.
 */
package com.talnetro.sa_combat.combat.upgrade;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnetro.sa_combat.SACombat;
import com.talnetro.sa_combat.combat.system.AbilityType;
import com.talnetro.sa_combat.util.JsonDataUtil;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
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
public final class WeaponUpgradeReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    private static final String DIRECTORY = "sa_combat/upgrades";

    public WeaponUpgradeReloadListener() {
        super(GSON, DIRECTORY);
    }

    @SubscribeEvent
    public static void addReloadListener(AddReloadListenerEvent event) {
        event.addListener(new WeaponUpgradeReloadListener());
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, WeaponUpgrade> loaded = new LinkedHashMap<>();
        Set<ResourceLocation> disabled = new LinkedHashSet<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            ResourceLocation id = entry.getKey();
            try {
                JsonObject json = GsonHelper.m_13918_(entry.getValue(), "weapon upgrade");
                // Only an explicit false disables a file; its id is recorded and the file is not
                // parsed.
                if (json.has("enabled") && !GsonHelper.m_13912_(json, "enabled")) {
                    disabled.add(id);
                    continue;
                }
                WeaponUpgrade upgrade = parse(id, json);
                loaded.put(upgrade.id(), upgrade);
            } catch (Exception ex) {
                SACombat.LOGGER.error("Failed to load SA Combat weapon upgrade {}", id, ex);
            }
        }

        WeaponUpgradeRegistry.replaceDatapackUpgrades(loaded, disabled);
        if (!loaded.isEmpty()) {
            SACombat.LOGGER.info("Loaded {} custom SA Combat weapon upgrade(s)", loaded.size());
        }
    }

    /**
     * Defaults are category "attribute", icon "□", color "gray" and no icon texture. Unlike
     * modifiers, only icon_texture is read here, with no texture fallback.
     */
    private static WeaponUpgrade parse(ResourceLocation id, JsonObject json) {
        String rawCategory = GsonHelper.m_13851_(json, "category", "attribute");
        WeaponUpgradeCategory category = parseCategory(rawCategory);
        String icon = GsonHelper.m_13851_(json, "icon", "□");
        ChatFormatting color = JsonDataUtil.parseColor(GsonHelper.m_13851_(json, "color", "gray"));
        ResourceLocation iconTexture = json.has("icon_texture")
                ? new ResourceLocation(GsonHelper.m_13906_(json, "icon_texture")) : null;
        // max_level wins over maxLevel, defaulting to 5. The result is raised to at least 1, so 0
        // or -3 becomes 1.
        int maxLevel = Math.max(1, GsonHelper.m_13824_(json, "max_level",
                GsonHelper.m_13824_(json, "maxLevel", 5)));

        WeaponUpgrade.Builder builder;
        // An ability upgrade whose ability is missing or unknown throws, so it never loads without
        // its AbilityType. Attribute upgrades ignore the ability fields.
        if (category == WeaponUpgradeCategory.ABILITY) {
            AbilityType abilityType = parseAbilityType(json);
            if (abilityType == null) {
                throw new IllegalArgumentException("Ability upgrade " + id + " needs a valid ability field");
            }
            builder = WeaponUpgrade.ability(id, abilityType);
        } else {
            builder = WeaponUpgrade.attribute(id);
        }

        builder
                .icon(icon)
                .color(color)
                .iconTexture(iconTexture)
                .maxLevel(maxLevel);
        parseBonuses(json, builder);
        return builder.build();
    }

    /**
     * Case and surrounding spaces are ignored, so " ability " resolves to ABILITY. Blank input,
     * "stat" and "stats" map to ATTRIBUTE. Any other unknown name logs a warning and also falls
     * back to ATTRIBUTE rather than failing the file.
     */
    private static WeaponUpgradeCategory parseCategory(String raw) {
        if (raw == null || raw.isBlank()) {
            return WeaponUpgradeCategory.ATTRIBUTE;
        }
        String normalized = raw.trim().toUpperCase(Locale.ROOT);
        if ("STAT".equals(normalized) || "STATS".equals(normalized)) {
            return WeaponUpgradeCategory.ATTRIBUTE;
        }
        try {
            return WeaponUpgradeCategory.valueOf(normalized);
        } catch (IllegalArgumentException ex) {
            SACombat.LOGGER.warn("Unknown weapon upgrade category '{}', using ATTRIBUTE", raw);
            return WeaponUpgradeCategory.ATTRIBUTE;
        }
    }

    /**
     * Reads "ability", else "ability_type", as a bare string or as an object with "id", else
     * "type". Returns null when the field is absent, JSON null or unknown to AbilityType.byId.
     * Only the unknown case logs here, and the caller's exception then logs the file a second
     * time.
     */
    private static AbilityType parseAbilityType(JsonObject json) {
        JsonElement element = json.has("ability") ? json.get("ability") : json.get("ability_type");
        if (element == null || element.isJsonNull()) {
            return null;
        }

        String rawId;
        if (element.isJsonPrimitive()) {
            rawId = element.getAsString();
        } else {
            JsonObject ability = GsonHelper.m_13918_(element, "weapon upgrade ability");
            rawId = GsonHelper.m_13851_(ability, "id", GsonHelper.m_13851_(ability, "type", ""));
        }

        AbilityType type = AbilityType.byId(rawId);
        if (type == null) {
            SACombat.LOGGER.warn("Unknown weapon upgrade ability '{}'", rawId);
        }
        return type;
    }

    /**
     * Reads from a nested "bonuses" object when that key holds an object, and otherwise from the
     * top level, so a non-object "bonuses" value is ignored. Every bonus is set, even on ability
     * upgrades. Each call passes a default of zero and several alternative key names to
     * JsonDataUtil.
     */
    private static void parseBonuses(JsonObject json, WeaponUpgrade.Builder builder) {
        JsonObject bonuses = json.has("bonuses") && json.get("bonuses").isJsonObject()
                ? json.getAsJsonObject("bonuses") : json;
        builder.damage(JsonDataUtil.getDouble(bonuses, 0.0D,
                "damage", "damage_per_level", "damagePerLevel"));
        builder.speed(JsonDataUtil.getDouble(bonuses, 0.0D,
                "speed", "speed_per_level", "attack_speed", "attack_speed_per_level", "speedPerLevel"));
        builder.durability(JsonDataUtil.getInt(bonuses, 0,
                "durability", "durability_per_level", "durabilityPerLevel"));
        builder.reach(JsonDataUtil.getDouble(bonuses, 0.0D,
                "reach", "reach_per_level", "reachPerLevel"));
        builder.knockback(JsonDataUtil.getDouble(bonuses, 0.0D,
                "knockback", "knockback_per_level", "knockbackPerLevel"));
        // Critical takes two values, chance then damage, each with its own key aliases.
        builder.critical(
                JsonDataUtil.getDouble(bonuses, 0.0D,
                        "critical_chance", "critical_chance_per_level", "criticalChance", "criticalChancePerLevel"),
                JsonDataUtil.getDouble(bonuses, 0.0D,
                        "critical_damage", "critical_damage_per_level", "criticalDamage", "criticalDamagePerLevel"));
    }
}
