// Stand-in for GeckoLib 4: software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache. Not the real class; only what the mod calls.
package software.bernie.geckolib.core.animatable.instance;

public abstract class AnimatableInstanceCache {
}
