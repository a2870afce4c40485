// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.items.ItemStackHandler. Not the real class; only what the mod calls.
package net.minecraftforge.items;

public class ItemStackHandler implements net.minecraftforge.items.IItemHandlerModifiable {
}
