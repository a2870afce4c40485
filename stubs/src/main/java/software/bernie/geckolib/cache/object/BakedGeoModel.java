// Stand-in for GeckoLib 4: software.bernie.geckolib.cache.object.BakedGeoModel. Not the real class; only what the mod calls.
package software.bernie.geckolib.cache.object;

public class BakedGeoModel {
}
