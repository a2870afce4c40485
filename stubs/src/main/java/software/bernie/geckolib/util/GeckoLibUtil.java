// Stand-in for GeckoLib 4: software.bernie.geckolib.util.GeckoLibUtil. Not the real class; only what the mod calls.
package software.bernie.geckolib.util;

public class GeckoLibUtil {
}
