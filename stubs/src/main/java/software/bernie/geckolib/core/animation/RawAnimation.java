// Stand-in for GeckoLib 4: software.bernie.geckolib.core.animation.RawAnimation. Not the real class; only what the mod calls.
package software.bernie.geckolib.core.animation;

public class RawAnimation {
}
