package com.talnetro.sa_combat.combat.modifier;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnetro.sa_combat.SACombat;
import com.talnetro.sa_combat.util.JsonDataUtil;
import com.talnetro.sa_combat.util.TextFormatUtil;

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
 * A MobEffect that a weapon modifier or attachment may apply on hit, with a
 * proc chance and a choice of receiver (victim or attacker).
 */
public record ModifierOnHitEffect(
        ResourceLocation effectId,
        /** Duration in ticks. */
        int durationTicks,
        /** 0 = effect level I, 1 = level II, and so on. */
        int amplifier,
        /** Proc chance in [0,1]. */
        float chance,
        /** Who gets the effect. */
        Target target,
        boolean ambient,
        boolean showParticles,
        boolean showIcon) {

    public enum Target {
        /** The entity that was hit (the default). */
        VICTIM,
        /** The attacking entity. */
        ATTACKER;

        /**
         * Null, blank or any unrecognised value means VICTIM. Only the four aliases below pick
         * ATTACKER, matched case-insensitively after trimming.
         */
        static Target parse(String raw) {
            if (raw == null || raw.isBlank()) {
                return VICTIM;
            }
            return switch (raw.trim().toLowerCase(Locale.ROOT)) {
                case "attacker", "self", "player", "owner" -> ATTACKER;
                default -> VICTIM;
            };
        }
    }

    /** Server-side only; rolls the chance and applies the effect if it procs. */
    public void tryApply(LivingEntity victim, LivingEntity attacker) {
        if (victim == null || attacker == null || victim.m_9236_().m_5776_()) {
            return;
        }
        // A chance of 1 or more always applies and draws no random value. Otherwise the attacker's
        // random value must not exceed the chance: 0.25 procs when the draw is at most 0.25. A
        // negative chance counts as 0.
        if (chance < 1.0f && attacker.m_217043_().m_188501_() > Math.max(0.0f, chance)) {
            return;
        }
        // The effect is looked up on each application, after the chance roll. So an id missing
        // from the registry only warns when the effect would have applied.
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(effectId);
        if (effect == null) {
            SACombat.LOGGER.warn("Unknown modifier on-hit MobEffect '{}'", effectId);
            return;
        }

        LivingEntity receiver = target == Target.ATTACKER ? attacker : victim;
        // Duration and amplifier are clamped again because the record constructor accepts any
        // ints. The attacker is passed as source even when it is also the receiver.
        receiver.m_147207_(new MobEffectInstance(
                        effect,
                        Math.max(1, durationTicks),
                        Math.max(0, amplifier),
                        ambient,
                        showParticles,
                        showIcon),
                attacker);
    }

    /** Translated effect name, falling back to the title-cased registry path. */
    private String effectDisplayName() {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(effectId);
        if (effect != null) {
            // A translation equal to the raw key counts as untranslated and falls back to the path
            // title.
            String translated = Component.m_237115_(effect.m_19481_()).getString();
            if (!translated.equals(effect.m_19481_())) {
                return translated;
            }
        }
        return TextFormatUtil.titleFromPath(effectId == null ? null : effectId.m_135815_(), "Effect");
    }

    /** Human-readable one-liner for tooltips. */
    public String shortDescription() {
        // For example, chance 0.5 and 130 ticks give "50% " and "7s" (6.5 rounds up). Chances of
        // 0.999 and above show no percentage, and amplifier 0 shows no level.
        String odds = chance >= 0.999f ? "" : Math.round(chance * 100) + "% ";
        String level = amplifier <= 0 ? "" : " " + TextFormatUtil.tierRomanAtLeastOne(amplifier + 1);
        int seconds = Math.max(1, Math.round(durationTicks / 20f));
        String selfNote = target == Target.ATTACKER ? " on self" : "";
        return odds + effectDisplayName() + level + " for " + seconds + "s" + selfNote;
    }

    // ------------------------------------------------------------------ JSON
    // A modifier's JSON carries an optional "on_hit_effects" array:
    //
    //   "on_hit_effects": [
    //     {"effect": "minecraft:poison", "seconds": 6, "level": 1},
    //     {"effect": "minecraft:weakness", "seconds": 8, "chance": 0.5, "target": "victim"}
    //   ]
    //
    // A single bare object (not wrapped in an array) is accepted too.

    public static List<ModifierOnHitEffect> parseList(JsonObject json) {
        // Entries are collected in this order: from the array (or single object), then from
        // "on_hit_effect", then from "mob_effect". Invalid entries are skipped. The returned list
        // is unmodifiable.
        List<ModifierOnHitEffect> effects = new ArrayList<>();
        if (json.has("on_hit_effects")) {
            JsonElement element = json.get("on_hit_effects");
            if (element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                for (JsonElement item : array) {
                    parse(item).ifPresent(effects::add);
                }
            } else {
                parse(element).ifPresent(effects::add);
            }
        }
        // Convenience singular key for one-effect modifiers.
        if (json.has("on_hit_effect")) {
            parse(json.get("on_hit_effect")).ifPresent(effects::add);
        }
        if (json.has("mob_effect")) {
            parse(json.get("mob_effect")).ifPresent(effects::add);
        }
        return List.copyOf(effects);
    }

    private static Optional<ModifierOnHitEffect> parse(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return Optional.empty();
        }
        if (element.isJsonPrimitive()) {
            // Bare string -> defaults (e.g. "minecraft:glowing": 5s, level I, victim)
            ResourceLocation id = ResourceLocation.m_135820_(element.getAsString());
            return id == null
                    ? Optional.empty()
                    : Optional.of(new ModifierOnHitEffect(id, 100, 0, 1.0f, Target.VICTIM, false, true, true));
        }

        JsonObject json = GsonHelper.m_13918_(element, "modifier on-hit effect");
        // The id comes from the first of these four keys that is present.
        String rawEffect = JsonDataUtil.getString(json, "", "effect", "id", "type", "mob_effect");
        ResourceLocation effectId = ResourceLocation.m_135820_(rawEffect);
        if (effectId == null) {
            SACombat.LOGGER.warn("Invalid modifier on-hit effect id '{}'", rawEffect);
            return Optional.empty();
        }

        // The seconds keys take priority over the tick keys. They are rounded to whole ticks with
        // a floor of 1, e.g. 2.5 s gives 50 ticks and 0.01 s gives 1. With no duration key, the
        // default is 100 ticks.
        int durationTicks;
        if (json.has("duration_seconds")) {
            durationTicks = Math.max(1, Math.round(json.get("duration_seconds").getAsFloat() * 20f));
        } else if (json.has("seconds")) {
            durationTicks = Math.max(1, Math.round(json.get("seconds").getAsFloat() * 20f));
        } else {
            durationTicks = JsonDataUtil.getInt(json, 100, "duration_ticks", "ticks", "duration");
        }

        // "level: 1" is vanilla amplifier 0 (Poison I), "level: 2" is Poison II.
        // Explicit "amplifier" (vanilla semantics) wins if both are present.
        int amplifier;
        if (json.has("amplifier")) {
            amplifier = Math.max(0, json.get("amplifier").getAsInt());
        } else {
            // A level of 0 or below also lands on amplifier 0.
            amplifier = Math.max(0, JsonDataUtil.getInt(json, 1, "level", "tier") - 1);
        }

        // Clamped to [0,1], so 1.5 behaves as always and -0.2 as never.
        float chance = Math.max(0f, Math.min(1f,
                JsonDataUtil.getFloat(json, 1f, "chance", "proc_chance")));
        Target target = Target.parse(JsonDataUtil.getString(json, "victim", "target", "apply_to"));

        boolean ambient = JsonDataUtil.getBoolean(json, false, "ambient");
        boolean particles = JsonDataUtil.getBoolean(json, true, "particles", "show_particles");
        boolean icon = JsonDataUtil.getBoolean(json, true, "show_icon", "icon");

        // Ticks read from the tick keys are not clamped above, so this max is what turns 0 or a
        // negative value into 1.
        return Optional.of(new ModifierOnHitEffect(effectId, Math.max(1, durationTicks),
                amplifier, chance, target, ambient, particles, icon));
    }
}
