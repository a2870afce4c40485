/*
 * Holds one static open/closed flag for the backpack panel, starting open and shared by every
 * caller in the process; isBackpackSectionActive always returns true.
 */
package com.talnetro.sa_survival.item.backpack;

public final class BackpackPanelState {
    private static boolean open = true;

    private BackpackPanelState() {
    }

    public static boolean isOpen() {
        return open;
    }

    public static void setOpen(boolean value) {
        open = value;
    }

    public static void toggle() {
        open = !open;
    }

    public static boolean isBackpackSectionActive() {
        return true;
    }
}
