/*
 * Holds a clothing stack's internal item slots in an ItemStackHandler and mirrors them into the
 * stack's "ClothingItems" tag. The constructor copies previously saved stacks in with change
 * callbacks suppressed, and every later change rewrites the whole serialized handler into the tag
 * through save.
 */
package com.talnetro.sa_survival.item.clothing;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

/**
 * 衣物 ItemStack 的内部存储物品句柄。
 */
public class ClothingInventory extends ItemStackHandler {

    private static final String ITEMS_TAG = "ClothingItems";

    private final ItemStack clothingStack;
    /**
     * 加载期间为 true，避免初始填充时触发 onContentsChanged 写回衣物 NBT。
     */
    private boolean loading;

    public ClothingInventory(ItemStack clothingStack, int slots) {
        super(slots);
        this.clothingStack = clothingStack;

        // 从衣物的 NBT 中加载已有数据
        if (clothingStack.m_41782_() && clothingStack.m_41783_().m_128441_(ITEMS_TAG)) {
            this.loadFromClothingTag(clothingStack.m_41783_().m_128469_(ITEMS_TAG), slots);
        }
    }

    private void loadFromClothingTag(CompoundTag itemsTag, int allocatedSlots) {
        this.loading = true;
        try {
            ItemStackHandler saved = new ItemStackHandler();
            saved.deserializeNBT(itemsTag);
            // Example: 9 saved slots loaded into 6 allocated slots copies slots 0 to 5; the tag
            // keeps the other three until the first change, when save overwrites it with only 6.
            int copySlots = Math.min(saved.getSlots(), allocatedSlots);
            for (int slot = 0; slot < copySlots; slot++) {
                // ItemStackHandler.setStackInSlot fires onContentsChanged, which the loading flag
                // turns into a no-op here.
                super.setStackInSlot(slot, saved.getStackInSlot(slot).m_41777_());
            }
        } finally {
            this.loading = false;
        }
    }

    @Override
    protected void onContentsChanged(int slot) {
        if (this.loading) {
            return;
        }

        this.save();
    }

    /**
     * 将内容序列化回衣物 ItemStack 的 NBT
     */
    public void save() {
        CompoundTag tag = this.clothingStack.m_41784_();
        tag.m_128365_(ITEMS_TAG, this.serializeNBT());
    }
}
