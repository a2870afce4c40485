// Stand-in for Curios API: top.theillusivec4.curios.api.client.CuriosRendererRegistry. Not the real class; only what the mod calls.
package top.theillusivec4.curios.api.client;

public class CuriosRendererRegistry {
}
