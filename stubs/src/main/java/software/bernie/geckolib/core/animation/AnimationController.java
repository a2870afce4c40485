// Stand-in for GeckoLib 4: software.bernie.geckolib.core.animation.AnimationController. Not the real class; no animation files are
// read, so a controller keeps which RawAnimation is set and whether it runs, not keyframe timing.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.keyframe.event.CustomInstructionKeyframeEvent;
import software.bernie.geckolib.core.keyframe.event.ParticleKeyframeEvent;
import software.bernie.geckolib.core.keyframe.event.SoundKeyframeEvent;
import software.bernie.geckolib.core.keyframe.event.data.CustomInstructionKeyframeData;
import software.bernie.geckolib.core.keyframe.event.data.ParticleKeyframeData;
import software.bernie.geckolib.core.keyframe.event.data.SoundKeyframeData;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    /**
     * GeckoLib's State also has TRANSITIONING and PAUSED; here a controller is only ever RUNNING
     * or STOPPED.
     */
    public enum State { RUNNING, STOPPED }

    private final T animatable;
    private final String name;
    private final int transitionLength;
    private final AnimationStateHandler<T> stateHandler;
    private RawAnimation currentRawAnimation;
    private State animationState = State.STOPPED;
    private boolean needsAnimationReload;
    private int resetCount;
    private double animationSpeed = 1.0D;
    private SoundKeyframeHandler<T> soundKeyframeHandler;
    private ParticleKeyframeHandler<T> particleKeyframeHandler;
    private CustomKeyframeHandler<T> customKeyframeHandler;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public String getName() {
        return name;
    }

    public int getTransitionLength() {
        return transitionLength;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentRawAnimation;
    }

    public State getAnimationState() {
        return animationState;
    }

    public double getAnimationSpeed() {
        return animationSpeed;
    }

    // How often the current animation was (re)started from its first stage.
    public int getResetCount() {
        return resetCount;
    }

    public void setAnimation(RawAnimation rawAnimation) {
        if (rawAnimation == null || rawAnimation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        // GeckoLib builds an animation queue from the loaded animation file, stops if it cannot,
        // and otherwise enters TRANSITIONING over transitionLength ticks; here the animation is
        // taken as given and counts as running at once.
        if (needsAnimationReload || animationState == State.STOPPED || !rawAnimation.equals(currentRawAnimation)) {
            currentRawAnimation = rawAnimation;
            animationState = State.RUNNING;
            needsAnimationReload = false;
            resetCount++;
        }
    }

    public void forceAnimationReset() {
        needsAnimationReload = true;
    }

    public void stop() {
        animationState = State.STOPPED;
    }

    public void setAnimationSpeed(double speed) {
        animationSpeed = speed;
    }

    public AnimationController<T> setSoundKeyframeHandler(SoundKeyframeHandler<T> handler) {
        soundKeyframeHandler = handler;
        return this;
    }

    public AnimationController<T> setParticleKeyframeHandler(ParticleKeyframeHandler<T> handler) {
        particleKeyframeHandler = handler;
        return this;
    }

    public AnimationController<T> setCustomInstructionKeyframeHandler(CustomKeyframeHandler<T> handler) {
        customKeyframeHandler = handler;
        return this;
    }

    // Host: one animation pass, as GeckoLib runs it each frame the animatable is rendered.
    public void process(AnimationState<T> state) {
        state.withController(this);
        if (stateHandler.handle(state) == PlayState.STOP) {
            stop();
        }
    }

    // Host: fires a keyframe (SoundKeyframeData, ParticleKeyframeData or CustomInstructionKeyframeData), as an animation file would.
    public void keyframe(Object data) {
        if (data instanceof SoundKeyframeData sound && soundKeyframeHandler != null) {
            soundKeyframeHandler.handle(new SoundKeyframeEvent<>(animatable, sound));
        } else if (data instanceof ParticleKeyframeData particle && particleKeyframeHandler != null) {
            particleKeyframeHandler.handle(new ParticleKeyframeEvent<>(animatable, particle));
        } else if (data instanceof CustomInstructionKeyframeData custom && customKeyframeHandler != null) {
            customKeyframeHandler.handle(new CustomInstructionKeyframeEvent<>(animatable, custom));
        }
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    @FunctionalInterface
    public interface SoundKeyframeHandler<A extends GeoAnimatable> {
        void handle(SoundKeyframeEvent<A> event);
    }

    @FunctionalInterface
    public interface ParticleKeyframeHandler<A extends GeoAnimatable> {
        void handle(ParticleKeyframeEvent<A> event);
    }

    @FunctionalInterface
    public interface CustomKeyframeHandler<A extends GeoAnimatable> {
        void handle(CustomInstructionKeyframeEvent<A> event);
    }
}
