// Stand-in for GeckoLib 4: software.bernie.geckolib.util.ClientUtils. Not the real class; only what the mod calls.
package software.bernie.geckolib.util;

public class ClientUtils {
}
