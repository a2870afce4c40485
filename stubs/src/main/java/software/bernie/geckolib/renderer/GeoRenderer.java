// Stand-in for GeckoLib 4: software.bernie.geckolib.renderer.GeoRenderer. Not the real class; only what the mod calls.
package software.bernie.geckolib.renderer;

public interface GeoRenderer<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
