/*
 * Keeps the client's currency amount and times a short gain popup. Each increase after the first
 * value records the gained amount and its start time. getGainProgress turns the elapsed time into
 * a fraction of 1450 ms, and the popup shows while that fraction is below 1.
 */
package com.talnetro.sa_combat.client.currency;

public final class ClientCurrencyData {
    private static final long GAIN_POPUP_DURATION_MS = 1450L;
    private static int amount;
    private static int lastGain;
    private static long lastGainStartedAt;
    private static boolean initialized;

    private ClientCurrencyData() {
    }

    public static int get() {
        return amount;
    }

    public static void set(int value) {
        int safeValue = Math.max(0, value);
        // The first set only initializes the amount, so the starting balance never counts as a
        // gain; a decrease leaves the last gain untouched.
        if (initialized) {
            int delta = safeValue - amount;
            if (delta > 0) {
                lastGain = delta;
                lastGainStartedAt = System.currentTimeMillis();
            }
        } else {
            initialized = true;
        }
        amount = safeValue;
    }

    public static int getLastGain() {
        return lastGain;
    }

    public static float getGainProgress() {
        if (lastGain <= 0 || lastGainStartedAt <= 0L) {
            return 1.0F;
        }
        long elapsed = System.currentTimeMillis() - lastGainStartedAt;
        if (elapsed >= GAIN_POPUP_DURATION_MS) {
            return 1.0F;
        }
        // For example, 725 ms after a gain gives 0.5.
        return Math.max(0.0F, Math.min(1.0F, elapsed / (float) GAIN_POPUP_DURATION_MS));
    }

    public static boolean shouldRenderGainPopup() {
        return lastGain > 0 && getGainProgress() < 1.0F;
    }

    public static void clearGainPopup() {
        lastGain = 0;
        // A zero start time makes getGainProgress return 1 at once, which hides the popup.
        lastGainStartedAt = 0L;
    }
}
