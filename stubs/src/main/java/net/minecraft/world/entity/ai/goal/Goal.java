// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.ai.goal.Goal. Not the real class; only what the mod calls.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {

    public enum Flag {
        ;
    }
}
