// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.material.FluidState. Not the real class; only what the mod calls.
package net.minecraft.world.level.material;

// The stand-in world holds no fluids: every position has the empty fluid state.
public class FluidState {
    public static final FluidState EMPTY = new FluidState(true);

    private final boolean empty;

    private FluidState(boolean empty) {
        this.empty = empty;
    }

    // isEmpty
    public boolean m_76178_() {
        return empty;
    }
}
