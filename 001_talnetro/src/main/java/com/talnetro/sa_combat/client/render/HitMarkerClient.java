/*
 * Tracks one hit-marker flash. show() records the wall-clock start and whether the hit was a
 * headshot, then plays the hit sound louder and lower-pitched for headshots. getProgress maps the
 * elapsed time over 145 or 230 ms onto 0–1, and isVisible is true until it reaches 1. show and
 * isVisible clear the state whenever the synced config disables markers.
 */
package com.talnetro.sa_combat.client.render;

import com.talnetro.sa_combat.config.SyncedServerGameplayConfig;
import com.talnetro.sa_combat.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

public final class HitMarkerClient {
    /**
     * Example: 72 ms after show, progress reads about 0.50 for a normal hit and 0.31 for a
     * headshot.
     */
    private static final long NORMAL_DURATION_MS = 145L;
    private static final long HEADSHOT_DURATION_MS = 230L;

    private static long startedAtMs;
    private static boolean headshot;

    private HitMarkerClient() {
    }

    public static void show(boolean isHeadshot) {
        if (!isEnabled()) {
            reset();
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // With no player, the earlier marker state stays as it was.
        if (minecraft.f_91074_ == null) {
            return;
        }
        startedAtMs = System.currentTimeMillis();
        headshot = isHeadshot;
        minecraft.f_91074_.m_9236_().m_7785_(minecraft.f_91074_.m_20185_(), minecraft.f_91074_.m_20186_(), minecraft.f_91074_.m_20189_(),
                ModSounds.PROJECTILE_HITMARK.get(), SoundSource.PLAYERS, isHeadshot ? 0.90F : 0.48F, isHeadshot ? 1.0F : 1.28F, false);
    }

    public static boolean isEnabled() {
        return SyncedServerGameplayConfig.projectileHitmarkersEnabled();
    }

    public static boolean isVisible() {
        if (!isEnabled()) {
            reset();
            return false;
        }
        return getProgress() < 1.0F;
    }

    public static boolean isHeadshot() {
        return headshot;
    }

    public static float getProgress() {
        long duration = headshot ? HEADSHOT_DURATION_MS : NORMAL_DURATION_MS;
        // A zero start means no marker, so progress is 1 and isVisible is false.
        if (startedAtMs <= 0L) {
            return 1.0F;
        }
        // The clamp keeps a backward clock step or a long gap inside 0..1.
        return Mth.m_14036_((float) (System.currentTimeMillis() - startedAtMs) / duration, 0.0F, 1.0F);
    }

    public static void reset() {
        startedAtMs = 0L;
        headshot = false;
    }
}
