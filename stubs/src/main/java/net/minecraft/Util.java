// Stand-in for Minecraft 1.20.1: net.minecraft.Util. Not the real class; only what the mod calls.
package net.minecraft;

public class Util {
    // getMillis: monotonic milliseconds
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }
}
