// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.ai.navigation.PathNavigation. Not the real class; only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;

// Path finding is not modelled: the navigation only holds the target it was asked to reach.
public class PathNavigation {
    private BlockPos target;

    public void m_26573_() {
        target = null;
    }
}
