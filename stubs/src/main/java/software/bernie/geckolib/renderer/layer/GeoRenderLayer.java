// Stand-in for GeckoLib 4: software.bernie.geckolib.renderer.layer.GeoRenderLayer. Not the real class; only what the mod calls.
package software.bernie.geckolib.renderer.layer;

public abstract class GeoRenderLayer<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
