// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.ClipContext. Not the real class; only what the mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    final Vec3 from;
    final Vec3 to;
    final Block block;

    // fluid and entity are not kept: the stand-in world has no fluids and no entity-dependent shapes
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
    }

    public enum Block {
        COLLIDER
    }

    public enum Fluid {
        NONE
    }
}
