// Stand-in for GeckoLib 4: software.bernie.geckolib.cache.object.GeoBone. Not the real class; only what the mod calls.
package software.bernie.geckolib.cache.object;

public class GeoBone implements software.bernie.geckolib.core.animatable.model.CoreGeoBone {
}
