// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.ItemLike. Not the real class; only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {

    // asItem
    Item m_5456_();
}
