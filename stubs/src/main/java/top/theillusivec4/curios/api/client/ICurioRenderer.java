// Stand-in for Curios API: top.theillusivec4.curios.api.client.ICurioRenderer. Not the real class; only what the mod calls.
package top.theillusivec4.curios.api.client;

public interface ICurioRenderer {
}
