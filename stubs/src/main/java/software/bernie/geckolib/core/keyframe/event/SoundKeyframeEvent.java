// Stand-in for GeckoLib 4: software.bernie.geckolib.core.keyframe.event.SoundKeyframeEvent. Not the real class; only what the mod calls.
package software.bernie.geckolib.core.keyframe.event;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.keyframe.event.data.SoundKeyframeData;

public class SoundKeyframeEvent<T extends GeoAnimatable> extends KeyFrameEvent<T, SoundKeyframeData> {
    public SoundKeyframeEvent(T animatable, SoundKeyframeData keyFrameData) {
        super(animatable, keyFrameData);
    }
}
