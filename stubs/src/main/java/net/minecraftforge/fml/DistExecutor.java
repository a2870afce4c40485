// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.fml.DistExecutor. Not the real class; only what the mod calls.
package net.minecraftforge.fml;

public class DistExecutor {
}
