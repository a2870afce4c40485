// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.state.StateDefinition. Not the real class; only what the mod calls.
package net.minecraft.world.level.block.state;

public class StateDefinition<O,S> {

    public static class Builder<O,S> {
    }
}
