// Stand-in for GeckoLib 4: software.bernie.geckolib.animatable.GeoEntity. Not the real class; only what the mod calls.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends software.bernie.geckolib.core.animatable.GeoAnimatable {
}
