// Stand-in for GeckoLib 4: software.bernie.geckolib.animatable.GeoItem. Not the real class; only what the mod calls.
package software.bernie.geckolib.animatable;

public interface GeoItem extends software.bernie.geckolib.animatable.SingletonGeoAnimatable {
}
