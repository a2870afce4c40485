/*
 * Keeps a smoothed 0-to-1 aim amount for the nail gun on the client. tick() moves the shared
 * progress toward 1 while shouldAim holds and toward 0 otherwise, scaled by real time since the
 * last tick. getProgress eases that value, and isAiming and getMovementMultiplier build on it.
 */
package com.talnetro.sa_combat.client.render;

import com.talnetro.sa_combat.combat.weapon.NailGunItem;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class NailGunAimClient {
    private static final float OPEN_RESPONSE_PER_SECOND = 18.0F;
    private static final float CLOSE_RESPONSE_PER_SECOND = 22.0F;
    private static final float AIM_MOVEMENT_MULTIPLIER = 0.58F;

    private static float progress;
    private static long lastUpdateNanos;

    private NailGunAimClient() {
    }

    public static void tick() {
        Minecraft minecraft = Minecraft.m_91087_();
        long now = System.nanoTime();
        // Elapsed time is clamped to 0.1 s so a stall cannot jump the value; the first tick after
        // reset assumes 1/20 s.
        float deltaTime = lastUpdateNanos == 0L
            ? 1.0F / 20.0F
            : Mth.m_14036_((float) (now - lastUpdateNanos) / 1_000_000_000.0F, 0.0F, 0.1F);
        lastUpdateNanos = now;

        float target = shouldAim(minecraft) ? 1.0F : 0.0F;
        float responsePerSecond = target > progress ? OPEN_RESPONSE_PER_SECOND : CLOSE_RESPONSE_PER_SECOND;
        // Frame-rate-independent smoothing: with deltaTime 0.05 while opening, response is 1 -
        // e^-0.9, about 0.59 of the remaining gap, and closing uses the faster rate.
        float response = 1.0F - (float) Math.exp(-responsePerSecond * deltaTime);
        progress = Mth.m_14179_(response, progress, target);
        // Snaps the last tiny remainder so progress settles exactly at 0 or 1.
        if (progress < 0.0005F && target == 0.0F) {
            progress = 0.0F;
        } else if (progress > 0.9995F && target == 1.0F) {
            progress = 1.0F;
        }
    }

    private static boolean shouldAim(Minecraft minecraft) {
        Player player = minecraft.f_91074_;
        if (player == null
            || minecraft.f_91080_ != null
            || !minecraft.f_91066_.m_92176_().m_90612_()
            || !minecraft.f_91066_.f_92095_.m_90857_()) {
            return false;
        }

        ItemStack stack = player.m_21205_();
        return stack.m_41720_() instanceof NailGunItem
            && !NailGunItem.isReloading(stack)
            && !NailGunItem.isClientReloadAnimationActive(stack);
    }

    public static float getProgress() {
        float clamped = Mth.m_14036_(progress, 0.0F, 1.0F);
        // Smoothstep easing: raw 0.25 gives 0.25² × 2.5, about 0.156, while 0 and 1 map to
        // themselves.
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    public static boolean isAiming(Player player) {
        // The held-item check matters because progress can still be easing down after the player
        // switches away from the nail gun.
        return player != null
            && player.m_21205_().m_41720_() instanceof NailGunItem
            && getProgress() > 0.01F;
    }

    public static float getMovementMultiplier() {
        // Full aim scales movement to 0.58; half eased aim gives 0.79.
        return Mth.m_14179_(getProgress(), 1.0F, AIM_MOVEMENT_MULTIPLIER);
    }

    public static void reset() {
        progress = 0.0F;
        lastUpdateNanos = 0L;
    }
}
