// Stand-in for GeckoLib 4: software.bernie.geckolib.GeckoLibException. Not the real class; what GeckoLib throws for a missing resource.
package software.bernie.geckolib;

import net.minecraft.resources.ResourceLocation;

public class GeckoLibException extends RuntimeException {
    public GeckoLibException(ResourceLocation fileLocation, String message) {
        super(fileLocation + ": " + message);
    }
}
