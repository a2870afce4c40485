// Stand-in for Mixin: org.spongepowered.asm.mixin.Mixins. Not the real class: a small working replacement (see CallbackInjector).
package org.spongepowered.asm.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.spongepowered.asm.mixin.injection.callback.CallbackInjector;

public final class Mixins {
    private static final List<String> CONFIGS = new ArrayList<>();

    private Mixins() {
    }

    /**
     * Applies a mixin config from the classpath: "package", the "mixins" list (both sides), the "client" list (client
     * only), "refmap" (the annotation's target names mapped to the production names, per mixin class) and
     * "injectors.defaultRequire". Each listed mixin is applied at once (CallbackInjector).
     */
    public static synchronized void addConfiguration(String configFile) {
        if (CONFIGS.contains(configFile)) {
            return;
        }
        CONFIGS.add(configFile);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        JsonObject config = read(loader, configFile);
        if (config == null) {
            throw new IllegalArgumentException("Mixin config " + configFile + " was not found");
        }
        JsonObject refmap = config.has("refmap") ? read(loader, config.get("refmap").getAsString()) : null;
        // Only the refmap's top-level "mappings" section is used; Mixin can also pick an
        // environment-specific table from the refmap's "data" section.
        JsonObject mappings = refmap == null ? new JsonObject() : refmap.getAsJsonObject("mappings");
        int defaultRequire = config.has("injectors") && config.getAsJsonObject("injectors").has("defaultRequire")
                ? config.getAsJsonObject("injectors").get("defaultRequire").getAsInt() : 0;
        List<String> names = new ArrayList<>();
        // Only the "mixins" and "client" lists are read; the "server" list, which Mixin applies on
        // a dedicated server, is ignored, as are keys such as "required", "minVersion" and
        // "priority".
        list(config, "mixins", names);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            list(config, "client", names);
        }
        String pkg = config.get("package").getAsString();
        for (String name : names) {
            String className = pkg + "." + name;
            Map<String, String> targets = new HashMap<>();
            JsonObject own = mappings.getAsJsonObject(className.replace('.', '/'));
            if (own != null) {
                own.entrySet().forEach(e -> targets.put(e.getKey(), e.getValue().getAsString()));
            }
            CallbackInjector.apply(className, targets, defaultRequire, loader);
        }
    }

    // Host-side: the configs applied so far.
    public static synchronized List<String> getConfigs() {
        return List.copyOf(CONFIGS);
    }

    private static void list(JsonObject config, String key, List<String> out) {
        if (config.has(key)) {
            for (JsonElement element : config.getAsJsonArray(key)) {
                out.add(element.getAsString());
            }
        }
    }

    private static JsonObject read(ClassLoader loader, String resource) {
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                return null;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
