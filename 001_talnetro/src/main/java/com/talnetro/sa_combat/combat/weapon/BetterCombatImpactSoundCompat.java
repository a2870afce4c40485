/*
 * Plays the Better Combat impact sound of the attack a player is currently performing, at the hit
 * target, reached only through reflection. Reflective method handles are resolved once, lazily, on
 * the first server-side hit while the mod is loaded. Each call then walks player, current attack
 * hand, attack, impact sound and sound id, looks the id up in the sound registry and plays it with
 * a randomised pitch. Any reflective or runtime failure, during setup or a later call, switches
 * the bridge off for the rest of the session and logs one warning.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.talnetro.sa_combat.SACombat;

import java.lang.reflect.Method;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Optional bridge that only touches Better Combat API classes, through reflection,
 * once the mod is reported as loaded.
 */
final class BetterCombatImpactSoundCompat {
    private static final String BETTER_COMBAT_MOD_ID = "bettercombat";

    /**
     * Set once setup has been attempted, whether or not it succeeded, so a failed lookup is never
     * retried.
     */
    private static volatile boolean initialized;
    /**
     * True only after every method handle resolved; disableWithWarning clears it for good.
     */
    private static volatile boolean available;
    private static volatile boolean warned;
    private static Method getCurrentAttack;
    private static Method getAttack;
    private static Method getImpactSound;
    private static Method getSoundId;
    private static Method getSoundVolume;
    private static Method getSoundPitch;
    private static Method getSoundRandomness;

    private BetterCombatImpactSoundCompat() {
    }

    static void play(Player attacker, LivingEntity target) {
        // Server side only, and nothing is resolved unless the mod list reports Better Combat
        // loaded, so its classes are never touched otherwise.
        if (attacker.m_9236_().m_5776_() || !ModList.get().isLoaded(BETTER_COMBAT_MOD_ID)) {
            return;
        }

        initialize();
        if (!available) {
            return;
        }

        try {
            Object attackHand = getCurrentAttack.invoke(attacker);
            // Each null link in the chain, such as no attack in progress or an attack without an
            // impact sound, ends the call silently without disabling the bridge.
            if (attackHand == null) {
                return;
            }

            Object attack = getAttack.invoke(attackHand);
            if (attack == null) {
                return;
            }

            Object impactSound = getImpactSound.invoke(attack);
            if (impactSound == null) {
                return;
            }

            String soundId = (String) getSoundId.invoke(impactSound);
            if (soundId == null || soundId.isBlank()) {
                return;
            }

            // An unparsable id yields a null location and an unregistered id a null event; both
            // skip the sound.
            ResourceLocation soundLocation = ResourceLocation.m_135820_(soundId);
            SoundEvent soundEvent = soundLocation != null
                    ? ForgeRegistries.SOUND_EVENTS.getValue(soundLocation)
                    : null;
            if (soundEvent == null) {
                return;
            }

            float volume = ((Number) getSoundVolume.invoke(impactSound)).floatValue();
            float basePitch = ((Number) getSoundPitch.invoke(impactSound)).floatValue();
            // Negative randomness is treated as zero so the variance never flips sign.
            float randomness = Math.max(0.0F, ((Number) getSoundRandomness.invoke(impactSound)).floatValue());
            // Variance is uniform in [-randomness, +randomness]: with base pitch 1.0, randomness
            // 0.1 and a random float of 0.75, variance is (1.5 - 1) × 0.1 = 0.05 and pitch 1.05.
            float pitchVariance = (attacker.m_217043_().m_188501_() * 2.0F - 1.0F) * randomness;
            // Clamped to 0.01 to 2.0 so extreme base pitches or randomness still give a playable
            // value.
            float pitch = Mth.m_14036_(basePitch + pitchVariance, 0.01F, 2.0F);

            attacker.m_9236_().m_6263_(null, target.m_20185_(), target.m_20227_(0.5D), target.m_20189_(),
                    soundEvent, SoundSource.PLAYERS, volume, pitch);
        } catch (ReflectiveOperationException | RuntimeException error) {
            // Unexpected return types or invocation failures disable the bridge permanently rather
            // than failing every hit.
            disableWithWarning(error);
        }
    }

    /**
     * Synchronized so concurrent first calls resolve the handles only once; the initialized flag
     * is set before the lookups.
     */
    private static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        try {
            Class<?> betterCombatPlayer = Class.forName("net.bettercombat.api.EntityPlayer_BetterCombat");
            Class<?> attackHand = Class.forName("net.bettercombat.api.AttackHand");
            Class<?> weaponAttack = Class.forName("net.bettercombat.api.WeaponAttributes$Attack");
            Class<?> weaponSound = Class.forName("net.bettercombat.api.WeaponAttributes$Sound");

            getCurrentAttack = betterCombatPlayer.getMethod("getCurrentAttack");
            getAttack = attackHand.getMethod("attack");
            getImpactSound = weaponAttack.getMethod("impactSound");
            getSoundId = weaponSound.getMethod("id");
            getSoundVolume = weaponSound.getMethod("volume");
            getSoundPitch = weaponSound.getMethod("pitch");
            getSoundRandomness = weaponSound.getMethod("randomness");
            // Set only after all seven handles resolve, so play never sees a partially filled set.
            available = true;
        } catch (ReflectiveOperationException | LinkageError error) {
            disableWithWarning(error);
        }
    }

    private static void disableWithWarning(Throwable error) {
        available = false;
        // The warned flag limits logging to the first failure, whether it came from setup or from
        // a later call.
        if (!warned) {
            warned = true;
            SACombat.LOGGER.warn("Could not enable Better Combat impact_sound compatibility; hit sounds will be skipped.", error);
        }
    }
}
