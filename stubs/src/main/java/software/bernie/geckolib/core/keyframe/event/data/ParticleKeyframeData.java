// Stand-in for GeckoLib 4: software.bernie.geckolib.core.keyframe.event.data.ParticleKeyframeData. Not the real class; only what the mod calls.
package software.bernie.geckolib.core.keyframe.event.data;

public class ParticleKeyframeData {
    private final String effect;

    public ParticleKeyframeData(String effect) {
        this.effect = effect;
    }

    public String getEffect() {
        return effect;
    }
}
