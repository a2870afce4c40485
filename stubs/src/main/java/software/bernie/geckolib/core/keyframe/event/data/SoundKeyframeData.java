// Stand-in for GeckoLib 4: software.bernie.geckolib.core.keyframe.event.data.SoundKeyframeData. Not the real class; only what the mod calls.
package software.bernie.geckolib.core.keyframe.event.data;

public class SoundKeyframeData {
    private final String sound;

    public SoundKeyframeData(String sound) {
        this.sound = sound;
    }

    public String getSound() {
        return sound;
    }
}
