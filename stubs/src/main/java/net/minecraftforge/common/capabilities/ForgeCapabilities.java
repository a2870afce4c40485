// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.common.capabilities.ForgeCapabilities. Not the real class; only what the mod calls.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.items.IItemHandler;

public class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>(IItemHandler.class.getName());
    public static final Capability<IFluidHandlerItem> FLUID_HANDLER_ITEM = new Capability<>(IFluidHandlerItem.class.getName());
}
