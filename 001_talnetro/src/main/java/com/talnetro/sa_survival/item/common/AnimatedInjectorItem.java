/*
 * Runs an injector medical item of one of three InjectorType kinds, with the same static per-item
 * mode and sequence scheme the controller reads on each pass. A successful main-hand interaction
 * sets MODE_USE and bumps the sequence on either branch of level.f_46443_. When use finishes, the
 * superclass effect always runs; with f_46443_ set it also cancels view-model effects, queues a
 * one-shot draw request and triggers InjectorScreenEffect for this item's type. Sound keyframes
 * play local sounds only while the client player is mid-use with an injector in the main hand, and
 * instruction keyframes go straight to InjectorViewModelHandler.
 */
package com.talnetro.sa_survival.item.common;

import com.talnetro.sa_survival.client.injector.InjectorScreenEffect;
import com.talnetro.sa_survival.client.injector.InjectorViewModelHandler;
import com.talnetro.sa_survival.registry.SASurvivalSounds;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.ClientUtils;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class AnimatedInjectorItem extends MedicalItem implements GeoItem {
    /**
     * Mode values in MODES; the controller maps MODE_USE and MODE_DRAW to their animations and
     * anything else to IDLE.
     */
    public static final int MODE_IDLE = 0;
    public static final int MODE_DRAW = 1;
    public static final int MODE_USE = 2;

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle_loop");
    private static final RawAnimation DRAW = RawAnimation.begin().thenPlay("draw").thenLoop("idle_loop");
    /**
     * USE has no idle_loop after it, unlike DRAW.
     */
    private static final RawAnimation USE = RawAnimation.begin().thenPlay("use");

    /**
     * Keyed by item instance, so all stacks of one injector kind share a mode and sequence.
     */
    private static final Map<AnimatedInjectorItem, Integer> MODES = new ConcurrentHashMap<>();
    private static final Map<AnimatedInjectorItem, Integer> SEQUENCES = new ConcurrentHashMap<>();
    private static final Map<AnimatedInjectorItem, Integer> LAST_SEQUENCE = new ConcurrentHashMap<>();
    private static final Set<AnimatedInjectorItem> POST_USE_DRAW_REQUESTS = ConcurrentHashMap.newKeySet();

    /**
     * textureName() returns the lower-case key given to each constant.
     */
    public enum InjectorType {
        ADRENALINE("adrenaline"),
        MORPHINE("morphine"),
        STIM_SHOT("stim_shot");

        private final String textureName;

        InjectorType(String textureName) {
            this.textureName = textureName;
        }

        public String textureName() {
            return this.textureName;
        }
    }

    private final InjectorType injectorType;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    AnimatedInjectorItem(Builder builder, InjectorType injectorType) {
        super(builder);
        this.injectorType = injectorType;
    }

    public InjectorType getInjectorType() {
        return this.injectorType;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Off-hand use returns the held stack without reaching the superclass.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }

        InteractionResultHolder<ItemStack> result = super.m_7203_(level, player, hand);
        // Mode is set on both branches, unlike the spray, which splits the work by f_46443_.
        if (result.m_19089_().m_19077_()) {
            play(player.m_21120_(hand), MODE_USE);
        }
        return result;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Mode goes back to idle before effects are cancelled and the superclass runs.
        setIdle(stack);
        if (level.f_46443_) {
            InjectorViewModelHandler.cancelUseEffects();
        }

        super.m_5551_(stack, level, entity, timeLeft);
    }

    @Override
    protected void onConsumed(ItemStack stack, Level level, LivingEntity entity) {
        // The superclass effect runs on both branches; the extra steps only when f_46443_ is set,
        // and the screen effect receives this item's type.
        super.onConsumed(stack, level, entity);
        if (level.f_46443_) {
            InjectorViewModelHandler.cancelUseEffects();
            POST_USE_DRAW_REQUESTS.add(this);
            InjectorScreenEffect.trigger(this.injectorType);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<AnimatedInjectorItem> controller = new AnimationController<>(this, "injector", 0, state -> {
            AnimationController<AnimatedInjectorItem> activeController = state.getController();
            forceResetIfSequenceChanged(activeController);

            int mode = MODES.getOrDefault(this, MODE_IDLE);
            if (mode == MODE_USE) {
                activeController.setAnimation(USE);
            } else if (mode == MODE_DRAW) {
                activeController.setAnimation(DRAW);
            } else {
                activeController.setAnimation(IDLE);
            }
            return PlayState.CONTINUE;
        })
                .setSoundKeyframeHandler(event -> playSoundKeyframe(event.getKeyframeData().getSound()))
                .setCustomInstructionKeyframeHandler(event -> InjectorViewModelHandler.handleAnimationInstruction(event.getKeyframeData().getInstructions()));
        controllers.add(controller);
    }

    /**
     * Static, so it checks the player state itself: the player exists, m_21205_ holds an injector,
     * m_6117_ is true, m_7655_ is the main hand and m_21211_ holds an injector.
     */
    private static void playSoundKeyframe(String effect) {
        Player player = ClientUtils.getClientPlayer();
        if (player == null || !(player.m_21205_().m_41720_() instanceof AnimatedInjectorItem) || !player.m_6117_() || player.m_7655_() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!(player.m_21211_().m_41720_() instanceof AnimatedInjectorItem) || effect == null) {
            return;
        }

        // Keys are trimmed and lower-cased; "use" layers two sounds, and unknown keys do nothing.
        switch (effect.trim().toLowerCase(Locale.ROOT)) {
            case "open" -> playLocalInjectorSound(player, SASurvivalSounds.SYRINGE_OPEN.get(), 0.78F, 1.0F);
            case "tamp" -> playLocalInjectorSound(player, SASurvivalSounds.SYRINGE_TAMP.get(), 0.72F, 1.0F);
            case "use" -> {
                playLocalInjectorSound(player, SASurvivalSounds.SYRINGE_USE.get(), 0.78F, 1.0F);
                playLocalInjectorSound(player, SASurvivalSounds.SYRINGE_INJECTION.get(), 0.68F, 1.0F);
            }
            default -> {
            }
        }
    }

    /**
     * Plays at the player's position through the player's level with the final flag false.
     */
    private static void playLocalInjectorSound(Player player, SoundEvent sound, float volume, float pitch) {
        player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.PLAYERS, volume, pitch, false);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    /**
     * Each call bumps the sequence, so the controller restarts USE even when the mode is already
     * MODE_USE.
     */
    public static void play(ItemStack stack, int mode) {
        if (stack != null && !stack.m_41619_() && stack.m_41720_() instanceof AnimatedInjectorItem injector) {
            MODES.put(injector, mode);
            SEQUENCES.merge(injector, 1, Integer::sum);
        }
    }

    public static void setIdle(ItemStack stack) {
        if (stack != null && !stack.m_41619_() && stack.m_41720_() instanceof AnimatedInjectorItem injector) {
            MODES.put(injector, MODE_IDLE);
        }
    }

    public static int getMode(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof AnimatedInjectorItem injector)) {
            return MODE_IDLE;
        }
        return MODES.getOrDefault(injector, MODE_IDLE);
    }

    /**
     * remove both tests and clears, so a request queued in onConsumed is handed out once.
     */
    public static boolean consumePostUseDraw(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof AnimatedInjectorItem injector)) {
            return false;
        }
        return POST_USE_DRAW_REQUESTS.remove(injector);
    }

    public static void clearPendingPostUseDraws() {
        POST_USE_DRAW_REQUESTS.clear();
    }

    /**
     * A missing last value forces a reset on the first pass, even at sequence 0.
     */
    private void forceResetIfSequenceChanged(AnimationController<AnimatedInjectorItem> controller) {
        int sequence = SEQUENCES.getOrDefault(this, 0);
        Integer lastSequence = LAST_SEQUENCE.get(this);
        if (lastSequence == null || lastSequence != sequence) {
            controller.forceAnimationReset();
            LAST_SEQUENCE.put(this, sequence);
        }
    }
}
