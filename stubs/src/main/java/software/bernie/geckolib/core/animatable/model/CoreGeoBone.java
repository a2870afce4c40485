// Stand-in for GeckoLib 4: software.bernie.geckolib.core.animatable.model.CoreGeoBone. Not the real class; only what the mod calls.
package software.bernie.geckolib.core.animatable.model;

public interface CoreGeoBone {
}
