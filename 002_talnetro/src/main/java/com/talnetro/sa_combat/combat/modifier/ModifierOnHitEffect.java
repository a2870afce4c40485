/*
 * Turns JSON entries into on-hit effect riders and applies them during combat. parseList gathers
 * entries from up to three keys, parse fills in defaults and clamps each field, and tryApply rolls
 * the chance and gives the effect to the victim or the attacker. shortDescription renders the same
 * fields as one line of text. The effect id is looked up in the Forge registry only when applying
 * or describing, so an unknown id survives parsing and is only warned about on a hit.
 */
package com.talnetro.sa_combat.combat.modifier;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnetro.sa_combat.SACombat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A small data-driven rider applied by an attachment/modifier on a successful hit.
 *
 * Attachment JSON shape:
 * "on_hit_effect": {
 *   "effect": "minecraft:poison",
 *   "duration_seconds": 5,
 *   "amplifier": 0,
 *   "chance": 1.0,
 *   "target": "victim"
 * }
 */
public record ModifierOnHitEffect(
        ResourceLocation effectId,
        int durationTicks,
        int amplifier,
        float chance,
        Target target,
        boolean ambient,
        boolean showParticles,
        boolean showIcon
) {
    public enum Target {
        VICTIM,
        ATTACKER;

        /**
         * Matching ignores case and surrounding spaces; null, blank or any unrecognised word,
         * including "victim", falls back to VICTIM.
         */
        static Target parse(String raw) {
            if (raw == null || raw.isBlank()) return VICTIM;
            return switch (raw.trim().toLowerCase(Locale.ROOT)) {
                case "attacker", "self", "player", "owner" -> ATTACKER;
                default -> VICTIM;
            };
        }
    }

    public void tryApply(LivingEntity victim, LivingEntity attacker) {
        if (victim == null || attacker == null || victim.m_9236_().m_5776_()) return;
        // A chance of 1 skips the roll. Otherwise the attacker's random float must not exceed the
        // chance: with chance 0.25, a roll of 0.6 returns early and a roll of 0.2 applies.
        if (chance < 1.0F && attacker.m_217043_().m_188501_() > Math.max(0.0F, chance)) return;

        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(effectId);
        if (effect == null) {
            SACombat.LOGGER.warn("Unknown modifier on-hit MobEffect '{}'", effectId);
            return;
        }
        LivingEntity receiver = target == Target.ATTACKER ? attacker : victim;
        // Duration and amplifier are clamped again here because the record constructor does no
        // validation of its own.
        receiver.m_147207_(new MobEffectInstance(
                effect,
                Math.max(1, durationTicks),
                Math.max(0, amplifier),
                ambient,
                showParticles,
                showIcon
        ), attacker);
    }

    /**
     * Builds text such as "25% Poison II for 5s on self". Chances of 0.999 or more drop the
     * percentage, amplifier 0 drops the level, and the numeral shown is the amplifier plus one.
     */
    public String shortDescription() {
        String chanceText = chance >= 0.999F ? "" : Math.round(chance * 100.0F) + "% ";
        String levelText = amplifier <= 0 ? "" : " " + roman(amplifier + 1);
        // Ticks convert at 20 per second and are rounded, never below 1: 100 ticks gives 5s, 30
        // ticks gives 2s, and 5 ticks gives 1s.
        int seconds = Math.max(1, Math.round(durationTicks / 20.0F));
        String targetText = target == Target.ATTACKER ? " on self" : "";
        return chanceText + effectDisplayName() + levelText + " for " + seconds + "s" + targetText;
    }

    /**
     * Prefers the translated effect name; when translation gives back the raw key unchanged, the
     * readable id is used instead.
     */
    private String effectDisplayName() {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(effectId);
        if (effect != null) {
            Component name = Component.m_237115_(effect.m_19481_());
            String text = name.getString();
            if (!text.equals(effect.m_19481_())) return text;
        }
        return prettyId(effectId);
    }

    /**
     * Title-cases the id path and treats underscores and slashes as spaces, so "slow_falling"
     * becomes "Slow Falling"; a null id or blank path gives "Effect".
     */
    private static String prettyId(ResourceLocation id) {
        String path = id == null ? "" : id.m_135815_().replace('_', ' ').replace('/', ' ').trim();
        if (path.isEmpty()) return "Effect";
        StringBuilder out = new StringBuilder();
        for (String part : path.split(" ")) {
            if (part.isBlank()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }

    /**
     * Only 1 to 5 have numerals. Higher levels print as digits, so amplifier 5 shows as "6", and
     * anything below 1 prints as "1".
     */
    private static String roman(int value) {
        return switch (value) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(Math.max(1, value));
        };
    }

    /**
     * Results from on_hit_effects, then on_hit_effect, then mob_effect are concatenated. Entries
     * that fail to parse are dropped, and the returned list is unmodifiable.
     */
    public static List<ModifierOnHitEffect> parseList(JsonObject json) {
        List<ModifierOnHitEffect> result = new ArrayList<>();
        if (json.has("on_hit_effects")) {
            JsonElement element = json.get("on_hit_effects");
            if (element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                for (JsonElement item : array) {
                    parse(item).ifPresent(result::add);
                }
            } else {
                parse(element).ifPresent(result::add);
            }
        }
        if (json.has("on_hit_effect")) {
            parse(json.get("on_hit_effect")).ifPresent(result::add);
        }
        if (json.has("mob_effect")) {
            parse(json.get("mob_effect")).ifPresent(result::add);
        }
        return List.copyOf(result);
    }

    private static Optional<ModifierOnHitEffect> parse(JsonElement element) {
        if (element == null || element.isJsonNull()) return Optional.empty();

        // A bare string is taken as the effect id, with defaults of 100 ticks, amplifier 0,
        // certain chance, victim target, and particles and icon shown.
        if (element.isJsonPrimitive()) {
            ResourceLocation id = ResourceLocation.m_135820_(element.getAsString());
            return id == null ? Optional.empty() : Optional.of(new ModifierOnHitEffect(
                    id, 100, 0, 1.0F, Target.VICTIM, false, true, true));
        }

        JsonObject json = GsonHelper.m_13918_(element, "modifier on-hit effect");
        String rawEffect = getStringAny(json, "", "effect", "id", "type", "mob_effect");
        ResourceLocation effectId = ResourceLocation.m_135820_(rawEffect);
        if (effectId == null) {
            SACombat.LOGGER.warn("Invalid modifier on-hit effect id '{}'", rawEffect);
            return Optional.empty();
        }

        // Seconds keys win over tick keys, so duration_seconds 2.5 gives 50 ticks. With neither
        // present, the first of duration_ticks, ticks or duration is used, defaulting to 100.
        int durationTicks;
        if (json.has("duration_seconds")) {
            durationTicks = Math.max(1, Math.round(json.get("duration_seconds").getAsFloat() * 20.0F));
        } else if (json.has("seconds")) {
            durationTicks = Math.max(1, Math.round(json.get("seconds").getAsFloat() * 20.0F));
        } else {
            durationTicks = getIntAny(json, 100, "duration_ticks", "ticks", "duration");
        }
        int amplifier;
        // An explicit amplifier is zero-based. Otherwise level or tier is one-based and shifted
        // down, so level 3 gives amplifier 2 and the default level 1 gives 0.
        if (json.has("amplifier")) {
            amplifier = Math.max(0, json.get("amplifier").getAsInt());
        } else {
            amplifier = Math.max(0, getIntAny(json, 1, "level", "tier") - 1);
        }
        // Chance is clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
        float chance = Math.max(0.0F, Math.min(1.0F, getFloatAny(json, 1.0F, "chance", "proc_chance")));
        Target target = Target.parse(getStringAny(json, "victim", "target", "apply_to"));
        boolean ambient = getBooleanAny(json, false, "ambient");
        boolean particles = getBooleanAny(json, true, "particles", "show_particles");
        boolean showIcon = getBooleanAny(json, true, "show_icon", "icon");

        return Optional.of(new ModifierOnHitEffect(
                effectId,
                Math.max(1, durationTicks),
                amplifier,
                chance,
                target,
                ambient,
                particles,
                showIcon
        ));
    }

    private static String getStringAny(JsonObject json, String fallback, String... keys) {
        for (String key : keys) {
            if (json.has(key)) return json.get(key).getAsString();
        }
        return fallback;
    }

    /**
     * Only the first present key is tried: if its value can't be read as an int, the fallback is
     * returned without checking later keys. The float and boolean helpers behave the same way.
     */
    private static int getIntAny(JsonObject json, int fallback, String... keys) {
        for (String key : keys) {
            if (json.has(key)) {
                try { return json.get(key).getAsInt(); } catch (RuntimeException ignored) { return fallback; }
            }
        }
        return fallback;
    }

    private static float getFloatAny(JsonObject json, float fallback, String... keys) {
        for (String key : keys) {
            if (json.has(key)) {
                try { return json.get(key).getAsFloat(); } catch (RuntimeException ignored) { return fallback; }
            }
        }
        return fallback;
    }

    private static boolean getBooleanAny(JsonObject json, boolean fallback, String... keys) {
        for (String key : keys) {
            if (json.has(key)) {
                try { return json.get(key).getAsBoolean(); } catch (RuntimeException ignored) { return fallback; }
            }
        }
        return fallback;
    }
}
