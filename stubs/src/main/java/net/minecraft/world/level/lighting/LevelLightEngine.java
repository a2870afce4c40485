// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.lighting.LevelLightEngine. Not the real class; only what the mod calls.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

// Lighting is not modelled by the stand-in.
public class LevelLightEngine {

    // checkBlock
    public void m_7174_(BlockPos pos) {
    }
}
