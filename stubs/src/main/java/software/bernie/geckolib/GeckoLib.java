// Stand-in for GeckoLib 4: software.bernie.geckolib.GeckoLib. Not the real class; only what the mod calls.
package software.bernie.geckolib;

public class GeckoLib {
    public static final String MOD_ID = "geckolib";
    private static boolean initialized;

    public static void initialize() {
        initialized = true;
    }

    public static boolean hasInitialized() {
        return initialized;
    }
}
