/*
 * Item handler whose contents are stored in the NBT of a single backpack stack. The constructor
 * copies any saved Items tag into its slots. After that, every content change writes the whole
 * handler back to that tag and increments a revision counter. getContentsRevision reads that
 * counter so callers can tell when the contents changed.
 */
package com.talnetro.sa_survival.item.backpack;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

public class BackpackInventory extends ItemStackHandler {
    private static final String ITEMS_TAG = "Items";
    public static final String CONTENTS_REVISION_TAG = "SA_BackpackContentsRevision";

    private final ItemStack backpackStack;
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
            ItemStackHandler temp = new ItemStackHandler();
            temp.deserializeNBT(itemsTag);
            // Only as many saved slots as this handler has are copied. With 5 saved slots and 3
            // here, saved slots 3 and 4 are not loaded and are gone after the next save.
            int copyCount = Math.min(temp.getSlots(), slots);
            for (int i = 0; i < copyCount; i++) {
                // Copy each saved stack; the loading flag keeps
                // onContentsChanged from saving while loading
                super.setStackInSlot(i, temp.getStackInSlot(i).m_41777_());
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

    public void save() {
        CompoundTag tag = backpackStack.m_41784_();
        tag.m_128365_(ITEMS_TAG, this.serializeNBT());
        // A missing counter reads as 0, so the first save stores 1.
        tag.m_128405_(CONTENTS_REVISION_TAG, tag.m_128451_(CONTENTS_REVISION_TAG) + 1);
    }

    public static int getContentsRevision(ItemStack stack) {
        // Null, empty or tagless stacks report 0, the same value as a stack that was never saved.
        if (stack == null || stack.m_41619_() || !stack.m_41782_()) {
            return 0;
        }
        return stack.m_41783_().m_128451_(CONTENTS_REVISION_TAG);
    }
}
