// Stand-in for GeckoLib 4: software.bernie.geckolib.core.animation.AnimatableManager. Not the real class; only what the mod calls.
package software.bernie.geckolib.core.animation;

public class AnimatableManager<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {

    public static class ControllerRegistrar {
    }
}
