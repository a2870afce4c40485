// Stand-in for GeckoLib 4: software.bernie.geckolib.core.animatable.instance.InstancedAnimatableInstanceCache. Not the real class; one manager for the one animatable (e.g. an entity).
package software.bernie.geckolib.core.animatable.instance;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;

public class InstancedAnimatableInstanceCache extends AnimatableInstanceCache {
    private AnimatableManager<?> manager;

    public InstancedAnimatableInstanceCache(GeoAnimatable animatable) {
        super(animatable);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long uniqueId) {
        if (manager == null) {
            manager = new AnimatableManager<>(animatable);
        }
        return (AnimatableManager<T>) manager;
    }
}
