// Stand-in for GeckoLib 4: software.bernie.geckolib.core.keyframe.event.KeyFrameEvent. Not the real class; only what the mod calls.
package software.bernie.geckolib.core.keyframe.event;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public abstract class KeyFrameEvent<T extends GeoAnimatable, E> {
    private final T animatable;
    private final E keyFrameData;

    protected KeyFrameEvent(T animatable, E keyFrameData) {
        this.animatable = animatable;
        this.keyFrameData = keyFrameData;
    }

    public T getAnimatable() {
        return animatable;
    }

    public E getKeyframeData() {
        return keyFrameData;
    }
}
