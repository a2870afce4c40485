// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.network.IContainerFactory. Not the real class; only what the mod calls.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

// Makes the client's copy of a menu from the extra data the server wrote in NetworkHooks.openScreen.
public interface IContainerFactory<T extends AbstractContainerMenu> {
    T create(int windowId, Inventory inv, FriendlyByteBuf data);
}
