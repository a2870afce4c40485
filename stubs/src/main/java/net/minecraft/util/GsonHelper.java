// Stand-in for Minecraft 1.20.1: net.minecraft.util.GsonHelper. Not the real class; only what the mod calls.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
    private static JsonElement required(JsonObject json, String key, String expected) {
        // A null object throws the missing-key error here, where the game fails with a null
        // pointer instead.
        if (json == null || !json.has(key)) {
            throw new JsonSyntaxException("Missing " + key + ", expected to find " + expected);
        }
        return json.get(key);
    }

    private static boolean isPrimitive(JsonElement e) {
        return e != null && e.isJsonPrimitive();
    }

    // convertToJsonObject
    public static JsonObject m_13918_(JsonElement element, String name) {
        if (element != null && element.isJsonObject()) {
            return element.getAsJsonObject();
        }
        throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + element);
    }

    public static String m_13906_(JsonObject json, String key) {
        JsonElement e = required(json, key, "a string");
        if (!isPrimitive(e)) {
            throw new JsonSyntaxException("Expected " + key + " to be a string, was " + e);
        }
        return e.getAsString();
    }

    public static String m_13851_(JsonObject json, String key, String fallback) {
        return json.has(key) ? m_13906_(json, key) : fallback;
    }

    public static boolean m_13912_(JsonObject json, String key) {
        JsonElement e = required(json, key, "a Boolean");
        // Only a JSON boolean passes here; the game converts any primitive, so a string such as
        // "true" is read there but throws here.
        if (!isPrimitive(e) || !e.getAsJsonPrimitive().isBoolean()) {
            throw new JsonSyntaxException("Expected " + key + " to be a Boolean, was " + e);
        }
        return e.getAsBoolean();
    }

    public static boolean m_13855_(JsonObject json, String key, boolean fallback) {
        return json.has(key) ? m_13912_(json, key) : fallback;
    }

    private static JsonElement number(JsonObject json, String key) {
        JsonElement e = required(json, key, "a number");
        if (!isPrimitive(e) || !e.getAsJsonPrimitive().isNumber()) {
            throw new JsonSyntaxException("Expected " + key + " to be a number, was " + e);
        }
        return e;
    }

    public static int m_13824_(JsonObject json, String key, int fallback) {
        return json.has(key) ? number(json, key).getAsInt() : fallback;
    }

    public static double m_144742_(JsonObject json, String key, double fallback) {
        return json.has(key) ? number(json, key).getAsDouble() : fallback;
    }

    public static JsonArray m_13933_(JsonObject json, String key) {
        JsonElement e = required(json, key, "a JsonArray");
        if (!e.isJsonArray()) {
            throw new JsonSyntaxException("Expected " + key + " to be a JsonArray, was " + e);
        }
        return e.getAsJsonArray();
    }
}
