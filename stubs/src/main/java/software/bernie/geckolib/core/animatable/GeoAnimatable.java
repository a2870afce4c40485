// Stand-in for GeckoLib 4: software.bernie.geckolib.core.animatable.GeoAnimatable. Not the real class; only what the mod calls.
package software.bernie.geckolib.core.animatable;

public interface GeoAnimatable {
}
