// Stand-in for GeckoLib 4: software.bernie.geckolib.core.animation.AnimationState. Not the real class; only what the mod calls.
package software.bernie.geckolib.core.animation;

public class AnimationState<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
