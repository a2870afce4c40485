/*
 * Holds the client's copy of a ballistic protection value and its maximum as shared static state.
 * set clamps both values to zero or more, and shouldRender is true only while the maximum is
 * positive, so a maximum of 0 hides the display even when protection is nonzero.
 */
package com.talnetro.sa_combat.client.armor;

public final class ClientBallisticProtectionData {
    private static int protection;
    private static int maxProtection;

    private ClientBallisticProtectionData() {
    }

    public static void set(int nextProtection, int nextMaxProtection) {
        protection = Math.max(0, nextProtection);
        maxProtection = Math.max(0, nextMaxProtection);
    }

    public static int getProtection() {
        return protection;
    }

    public static int getMaxProtection() {
        return maxProtection;
    }

    public static boolean shouldRender() {
        return maxProtection > 0;
    }
}
