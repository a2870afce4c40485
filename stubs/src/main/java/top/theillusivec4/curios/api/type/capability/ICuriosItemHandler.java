// Stand-in for Curios API: top.theillusivec4.curios.api.type.capability.ICuriosItemHandler. Not the real class; only what the mod calls.
package top.theillusivec4.curios.api.type.capability;

public interface ICuriosItemHandler {
}
