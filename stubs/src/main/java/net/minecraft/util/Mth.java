// Stand-in for Minecraft 1.20.1: net.minecraft.util.Mth. Not the real class; only what the mod calls.
package net.minecraft.util;

public class Mth {
    /**
     * Exact Math.sin, where the game reads a precomputed sine table, so results can differ
     * slightly from the game's.
     */
    public static float m_14031_(float rad) {
        return (float) Math.sin(rad);
    }

    /**
     * Likewise exact, unlike the game's table lookup.
     */
    public static float m_14089_(float rad) {
        return (float) Math.cos(rad);
    }

    public static float m_14116_(float v) {
        return (float) Math.sqrt(v);
    }

    public static int m_14107_(double v) {
        return (int) Math.floor(v);
    }

    public static int m_14143_(float v) {
        return (int) Math.floor(v);
    }

    public static int m_14167_(float v) {
        return (int) Math.ceil(v);
    }

    public static int m_14045_(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float m_14036_(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double m_14008_(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float m_14179_(float delta, float a, float b) {
        return a + delta * (b - a);
    }

    public static double m_14139_(double delta, double a, double b) {
        return a + delta * (b - a);
    }

    // wrapDegrees: into [-180, 180)
    public static float m_14177_(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) {
            d -= 360.0F;
        }
        if (d < -180.0F) {
            d += 360.0F;
        }
        return d;
    }

    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    // randomBetween: uniform float in [min, max)
    public static float m_216283_(RandomSource random, float min, float max) {
        return min + random.m_188501_() * (max - min);
    }
}
