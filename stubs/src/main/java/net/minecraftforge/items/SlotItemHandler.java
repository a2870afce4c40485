// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.items.SlotItemHandler. Not the real class; only what the mod calls.
package net.minecraftforge.items;

public class SlotItemHandler extends net.minecraft.world.inventory.Slot {
}
