/*
 * Plays a one-shot sound at an entity's current position with a per-entity cooldown. It returns
 * false without playing if there is no client level, the sound is null, the entity id is unknown,
 * or the cooldown has not passed.
 */
package com.talnetro.sa_combat.client.sound;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;

public final class MerchantSoundPlayer {
    /**
     * Keyed by entity id; entries are never removed, and every caller shares the map, so any sound
     * for an entity restarts that entity's cooldown.
     */
    private static final Map<String, Long> LAST_SOUND_TIME = new HashMap<>();

    private MerchantSoundPlayer() {
    }

    public static boolean play(int entityId, SoundEvent sound, float volume, float pitch, long cooldownMs) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null || minecraft.f_91073_ == null || sound == null) return false;

        Entity entity = minecraft.f_91073_.m_6815_(entityId);
        if (entity == null) return false;

        String key = String.valueOf(entityId);
        long now = System.currentTimeMillis();
        long last = LAST_SOUND_TIME.getOrDefault(key, 0L);
        // With a cooldown of 650, a last play at 10000 and now 10400, the gap is 400, so the sound
        // is skipped and the time is not updated; a cooldown of 0 or less turns this check off.
        if (cooldownMs > 0L && now - last < cooldownMs) return false;
        LAST_SOUND_TIME.put(key, now);

        minecraft.m_91106_().m_120367_(new MerchantPositionedSoundInstance(
                sound,
                entity.m_5720_(),
                volume,
                pitch,
                entity.m_20185_(),
                entity.m_20186_() + 0.8D,
                entity.m_20189_()
        ));
        return true;
    }
}
