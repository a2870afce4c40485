// Stand-in for Curios API: top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler. Not the real class; only what the mod calls.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    int getSlots();

    String getIdentifier();
}
