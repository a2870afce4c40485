package com.talnetro.sa_combat.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

/**
 * Lenient readers for the data-pack JSON of attachments, modifiers and upgrades.
 * Each getter takes several accepted key spellings: the first key present wins,
 * and a value of the wrong type gives the fallback.
 */
public final class JsonDataUtil {
    private JsonDataUtil() {
    }

    public static String getString(JsonObject json, String fallback, String... keys) {
        return get(json, fallback, JsonElement::getAsString, keys);
    }

    public static int getInt(JsonObject json, int fallback, String... keys) {
        return get(json, fallback, JsonElement::getAsInt, keys);
    }

    public static float getFloat(JsonObject json, float fallback, String... keys) {
        return get(json, fallback, JsonElement::getAsFloat, keys);
    }

    public static double getDouble(JsonObject json, double fallback, String... keys) {
        return get(json, fallback, JsonElement::getAsDouble, keys);
    }

    public static boolean getBoolean(JsonObject json, boolean fallback, String... keys) {
        return get(json, fallback, JsonElement::getAsBoolean, keys);
    }

    private static <T> T get(JsonObject json, T fallback, Function<JsonElement, T> reader, String... keys) {
        for (String key : keys) {
            if (json.has(key)) {
                try {
                    return reader.apply(json.get(key));
                } catch (RuntimeException ignored) {
                    return fallback;
                }
            }
        }
        return fallback;
    }

    /** A chat color by name ("red", "gold", ...); blank, unknown or non-color formats give GRAY. */
    public static ChatFormatting parseColor(@Nullable String raw) {
        if (raw == null || raw.isBlank()) {
            return ChatFormatting.GRAY;
        }
        ChatFormatting formatting = ChatFormatting.m_126657_(raw.toLowerCase(Locale.ROOT));
        return formatting == null || !formatting.m_126664_() ? ChatFormatting.GRAY : formatting;
    }
}
