// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.items.IItemHandlerModifiable. Not the real class; only what the mod calls.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);
}
