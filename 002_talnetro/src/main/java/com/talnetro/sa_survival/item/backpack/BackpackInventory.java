/*
 * An item handler whose slots are loaded from, and written back to, the "Items" compound on the
 * backpack stack. The constructor copies the saved slots in, and after that every content change
 * rewrites the whole tag through save.
 */
package com.talnetro.sa_survival.item.backpack;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Persists storage contents directly on the backpack ItemStack.
 */
public class BackpackInventory extends ItemStackHandler {

    private static final String ITEMS_TAG = "Items";

    private final ItemStack backpackStack;
    /**
     * True while the constructor copies saved contents, so onContentsChanged does not save a
     * partly loaded inventory in the middle of the copy.
     */
    private boolean loading;

    public BackpackInventory(ItemStack backpackStack, int slots) {
        super(slots);
        this.backpackStack = backpackStack;

        if (backpackStack.m_41782_() && backpackStack.m_41783_().m_128441_(ITEMS_TAG)) {
            loadFromBackpackTag(backpackStack.m_41783_().m_128469_(ITEMS_TAG), slots);
        }
    }

    private void loadFromBackpackTag(CompoundTag itemsTag, int slots) {
        loading = true;
        try {
            // Saved data is read into a temporary handler that keeps its own slot count, and then
            // at most slots entries are copied. For example, 27 saved slots loaded into 18 keeps
            // slots 0–17 and drops the rest.
            ItemStackHandler saved = new ItemStackHandler();
            saved.deserializeNBT(itemsTag);

            int copySlots = Math.min(saved.getSlots(), slots);
            for (int i = 0; i < copySlots; i++) {
                super.setStackInSlot(i, saved.getStackInSlot(i).m_41777_());
            }
        } finally {
            loading = false;
        }
    }

    @Override
    protected void onContentsChanged(int slot) {
        if (!loading) {
            save();
        }
    }

    /**
     * Creates the stack's tag through m_41784_ if needed and overwrites Items with the fully
     * serialized handler.
     */
    public void save() {
        CompoundTag tag = backpackStack.m_41784_();
        tag.m_128365_(ITEMS_TAG, serializeNBT());
    }
}
