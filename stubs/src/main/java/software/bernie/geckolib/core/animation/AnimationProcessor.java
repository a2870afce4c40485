// Stand-in for GeckoLib 4: software.bernie.geckolib.core.animation.AnimationProcessor. Not the real class; gives the bones of the model last baked.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class AnimationProcessor<T extends GeoAnimatable> {
    private BakedGeoModel activeModel = new BakedGeoModel();

    public CoreGeoBone getBone(String boneName) {
        return activeModel.getBone(boneName).orElse(null);
    }

    public void setActiveModel(BakedGeoModel model) {
        activeModel = model;
    }
}
