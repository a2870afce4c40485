// Stand-in for GeckoLib 4: software.bernie.geckolib.model.data.EntityModelData. Not the real class; only what the mod calls.
package software.bernie.geckolib.model.data;

public class EntityModelData {
}
