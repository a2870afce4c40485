// Stand-in for Curios API: top.theillusivec4.curios.api.SlotResult. Not the real class; only what the mod calls.
package top.theillusivec4.curios.api;

public class SlotResult {
}
