// Stand-in for GeckoLib 4: software.bernie.geckolib.constant.DataTickets. Not the real class; only what the mod calls.
package software.bernie.geckolib.constant;

public class DataTickets {
}
