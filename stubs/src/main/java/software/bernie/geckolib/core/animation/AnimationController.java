// Stand-in for GeckoLib 4: software.bernie.geckolib.core.animation.AnimationController. Not the real class; only what the mod calls.
package software.bernie.geckolib.core.animation;

public class AnimationController<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
