// Stand-in for Curios API: top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler. Not the real class; only what the mod calls.
package top.theillusivec4.curios.api.type.inventory;

public interface IDynamicStackHandler extends net.minecraftforge.items.IItemHandlerModifiable {
}
