// Stand-in for Minecraft 1.20.1 (Mojang's own code): com.mojang.math.Axis. Not the real class; only what the mod calls.
package com.mojang.math;

public interface Axis {
}
