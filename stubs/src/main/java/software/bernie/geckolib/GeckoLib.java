// Stand-in for GeckoLib 4: software.bernie.geckolib.GeckoLib. Not the real class; only what the mod calls.
package software.bernie.geckolib;

public class GeckoLib {
}
