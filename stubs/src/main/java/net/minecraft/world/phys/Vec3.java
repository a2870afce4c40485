// Stand-in for Minecraft 1.20.1: net.minecraft.world.phys.Vec3. Not the real class; only what the mod calls.
package net.minecraft.world.phys;

public class Vec3 {
}
