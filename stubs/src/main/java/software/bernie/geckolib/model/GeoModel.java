// Stand-in for GeckoLib 4: software.bernie.geckolib.model.GeoModel. Not the real class; only what the mod calls.
package software.bernie.geckolib.model;

public abstract class GeoModel<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
