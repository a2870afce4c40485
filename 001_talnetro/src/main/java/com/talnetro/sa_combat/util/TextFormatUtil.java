package com.talnetro.sa_combat.util;

import javax.annotation.Nullable;

/**
 * Small text helpers shared by the tooltips and the arsenal table screen.
 */
public final class TextFormatUtil {
    private static final int[] ROMAN_VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] ROMAN_SYMBOLS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    private TextFormatUtil() {
    }

    /** "heavy_hammer" or "tools/heavy_hammer" -> "Heavy Hammer"; blank gives the fallback. */
    public static String titleFromPath(@Nullable String path, String fallback) {
        String clean = path == null ? "" : path.replace('_', ' ').replace('/', ' ').trim();
        if (clean.isEmpty()) {
            return fallback;
        }
        StringBuilder out = new StringBuilder();
        for (String part : clean.split(" ")) {
            if (part.isBlank()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }

    /** Tiers I to V as numerals, anything else as its number. */
    public static String tierRoman(int tier) {
        return switch (tier) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(tier);
        };
    }

    /** Like tierRoman, but a tier below one shows as 1. */
    public static String tierRomanAtLeastOne(int tier) {
        return tier >= 1 && tier <= 5 ? tierRoman(tier) : String.valueOf(Math.max(1, tier));
    }

    /** Full roman numeral of any positive number; empty for zero or less. */
    public static String romanNumeral(int value) {
        StringBuilder out = new StringBuilder();
        int remaining = value;
        for (int i = 0; i < ROMAN_VALUES.length && remaining > 0; i++) {
            while (remaining >= ROMAN_VALUES[i]) {
                out.append(ROMAN_SYMBOLS[i]);
                remaining -= ROMAN_VALUES[i];
            }
        }
        return out.toString();
    }
}
