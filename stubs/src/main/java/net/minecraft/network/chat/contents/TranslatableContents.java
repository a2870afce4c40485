// Stand-in for Minecraft 1.20.1: net.minecraft.network.chat.contents.TranslatableContents. Not the real class; only what the mod calls.
package net.minecraft.network.chat.contents;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;

public class TranslatableContents implements ComponentContents {
    private static final Map<String, String> LANGUAGE = loadDefaultLanguage();
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String m_237508_() {
        return key;
    }

    public Object[] m_237523_() {
        return args;
    }

    // The text in the game's default language (en_us, read as the game reads it from
    // /assets/minecraft/lang/en_us.json) with the arguments put in; a key it lacks stands for the text, and the
    // arguments follow in brackets so they stay visible.
    @Override
    public String text() {
        String format = LANGUAGE.get(key);
        if (format != null) {
            try {
                // String.format accepts every Java conversion, whereas the game's own parser takes
                // only %s, %n$s and %%.
                return String.format(Locale.ROOT, format, Arrays.stream(args)
                        .map(a -> a instanceof FormattedText t ? t.getString() : String.valueOf(a)).toArray());
            } catch (IllegalFormatException e) {
                return format;
            }
        }
        if (args.length == 0) {
            return key;
        }
        // The game shows a key it lacks on its own; this stub appends the arguments in brackets.
        return key + Arrays.stream(args).map(a -> a instanceof FormattedText t ? t.getString() : String.valueOf(a))
                .collect(Collectors.joining(", ", "[", "]"));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }

    private static Map<String, String> loadDefaultLanguage() {
        Map<String, String> entries = new HashMap<>();
        InputStream in = TranslatableContents.class.getResourceAsStream("/assets/minecraft/lang/en_us.json");
        if (in != null) {
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return entries;
    }
}
