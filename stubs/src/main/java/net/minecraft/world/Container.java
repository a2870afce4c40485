// Stand-in for Minecraft 1.20.1: net.minecraft.world.Container. Not the real class; only what the mod calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    // getContainerSize / getItem / setItem
    int m_6643_();

    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    // removeItem: splits up to amount off the slot
    default ItemStack m_7407_(int slot, int amount) {
        // In the real interface removeItem is abstract; this body is the stub's own.
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = stack.m_41620_(amount);
        if (stack.m_41619_()) {
            m_6836_(slot, ItemStack.f_41583_);
        }
        m_6596_();
        return taken;
    }

    // setChanged: nothing to save by default
    default void m_6596_() {
    }

    // getMaxStackSize
    default int m_6893_() {
        return 64;
    }
}
