// Stand-in for GeckoLib 4: software.bernie.geckolib.core.keyframe.event.ParticleKeyframeEvent. Not the real class; only what the mod calls.
package software.bernie.geckolib.core.keyframe.event;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.keyframe.event.data.ParticleKeyframeData;

public class ParticleKeyframeEvent<T extends GeoAnimatable> extends KeyFrameEvent<T, ParticleKeyframeData> {
    public ParticleKeyframeEvent(T animatable, ParticleKeyframeData keyFrameData) {
        super(animatable, keyFrameData);
    }
}
