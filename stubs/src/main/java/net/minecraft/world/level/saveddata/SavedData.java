// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.saveddata.SavedData. Not the real class; only what the mod calls.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    // save
    public abstract CompoundTag m_7176_(CompoundTag tag);

    // setDirty
    public void m_77762_() {
        this.dirty = true;
    }

    // isDirty
    public boolean m_77764_() {
        return dirty;
    }
}
