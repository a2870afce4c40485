// Stand-in for GeckoLib 4: software.bernie.geckolib.model.data.EntityModelData. Not the real record; head angles in degrees (the sitting/child flags are left out).
package software.bernie.geckolib.model.data;

public record EntityModelData(float netHeadYaw, float headPitch) {
}
