/*
 * Holds fixed pixel sizes for a 256 by 256 GUI image and the positions of its inventory grid and
 * upgrade slot.
 */
package com.talnetro.sa_combat.screen;

public final class ArsenalTableScreen {
    public static final int IMAGE_WIDTH = 256;
    public static final int IMAGE_HEIGHT = 256;
    public static final int INV_X = 43;
    public static final int INV_Y = 159;
    public static final int UPGRADE_SLOT_X = 20;
    public static final int UPGRADE_SLOT_Y = 115;

    private ArsenalTableScreen() {}
}
