// Stand-in for GeckoLib 4: software.bernie.geckolib.core.keyframe.event.CustomInstructionKeyframeEvent. Not the real class; only what the mod calls.
package software.bernie.geckolib.core.keyframe.event;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.keyframe.event.data.CustomInstructionKeyframeData;

public class CustomInstructionKeyframeEvent<T extends GeoAnimatable> extends KeyFrameEvent<T, CustomInstructionKeyframeData> {
    public CustomInstructionKeyframeEvent(T animatable, CustomInstructionKeyframeData keyFrameData) {
        super(animatable, keyFrameData);
    }
}
