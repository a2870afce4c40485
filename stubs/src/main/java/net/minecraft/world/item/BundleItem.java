// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.BundleItem. Not the real class; only what the mod calls.
package net.minecraft.world.item;

// The mod registers a plain bundle; storing items in it by clicking is not modelled.
public class BundleItem extends Item {
    public BundleItem(Item.Properties properties) {
        super(properties);
    }
}
