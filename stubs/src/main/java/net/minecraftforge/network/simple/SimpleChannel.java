// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.network.simple.SimpleChannel. Not the real class; only what the mod calls.
package net.minecraftforge.network.simple;

public class SimpleChannel {
}
