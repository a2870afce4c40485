// Stand-in for Minecraft 1.20.1: net.minecraft.ChatFormatting. Not the real class; only what the mod calls.
package net.minecraft;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Each entry keeps only its code and colour flag; the game's enum also carries an id and an RGB
 * colour value per colour.
 */
public enum ChatFormatting {
    BLACK('0', true),
    DARK_BLUE('1', true),
    DARK_GREEN('2', true),
    DARK_AQUA('3', true),
    DARK_RED('4', true),
    DARK_PURPLE('5', true),
    GOLD('6', true),
    GRAY('7', true),
    DARK_GRAY('8', true),
    BLUE('9', true),
    GREEN('a', true),
    AQUA('b', true),
    RED('c', true),
    LIGHT_PURPLE('d', true),
    YELLOW('e', true),
    WHITE('f', true),
    OBFUSCATED('k', false),
    BOLD('l', false),
    STRIKETHROUGH('m', false),
    UNDERLINE('n', false),
    ITALIC('o', false),
    RESET('r', false);

    private static final Pattern STRIP = Pattern.compile("(?i)\u00a7[0-9A-FK-OR]");
    private final char code;
    private final boolean color;

    ChatFormatting(char code, boolean color) {
        this.code = code;
        this.color = color;
    }

    // stripFormatting: drops the section-sign codes; null stays null
    public static String m_126649_(String text) {
        return text == null ? null : STRIP.matcher(text).replaceAll("");
    }

    // getByName: "dark_red", "gray", ...; null when unknown
    public static ChatFormatting m_126657_(String name) {
        if (name == null) {
            return null;
        }
        String cleaned = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
        for (ChatFormatting f : values()) {
            if (f.name().toLowerCase(Locale.ROOT).replace("_", "").equals(cleaned)) {
                return f;
            }
        }
        return null;
    }

    public boolean m_126664_() {
        return color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
