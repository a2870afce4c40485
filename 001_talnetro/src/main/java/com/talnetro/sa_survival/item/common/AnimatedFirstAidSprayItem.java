/*
 * Runs a spray medical item whose animation state lives in static maps keyed by the item instance,
 * not by stack, so every stack of this item shares one mode. Interaction and use callbacks set a
 * mode through play or setIdle, and play also bumps a per-item sequence counter. The animation
 * controller reads the mode on each pass and forces a restart when the counter has moved since it
 * last looked. When level.f_46443_ is false, a finished use for a ServerPlayer goes through
 * applyRightClickTreatment, which rate-limits by game time per player UUID and charges durability.
 * The other branch hands off to FirstAidSprayViewModelHandler and queues a one-shot draw request
 * that consumePostUseDraw takes back.
 */
package com.talnetro.sa_survival.item.common;

import com.talnetro.sa_survival.client.firstaidspray.FirstAidSprayViewModelHandler;
import com.talnetro.sa_survival.network.DeployFirstAidSprayCloudPacket;
import com.talnetro.sa_survival.network.SANetwork;
import com.talnetro.sa_survival.registry.SASurvivalSounds;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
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

public final class AnimatedFirstAidSprayItem extends MedicalItem implements GeoItem {
    /**
     * Durability charged per treatment, so a stack with a max damage of 64 and no prior damage
     * gets eight treatments before the guard in applyRightClickTreatment refuses it.
     */
    private static final int RIGHT_CLICK_DURABILITY_COST = 8;
    /**
     * Minimum gap in game ticks between two treatments for one player: with a treatment at tick
     * 100, a second at tick 129 is ignored and one at tick 130 goes through.
     */
    private static final int RIGHT_CLICK_APPLY_GUARD_TICKS = 30;
    /**
     * Values stored in MODES; the controller maps 1 to 5 to the matching animation, and 0 or any
     * unknown value to IDLE.
     */
    public static final int MODE_IDLE = 0;
    public static final int MODE_DRAW = 1;
    public static final int MODE_RIGHT_CLICK = 2;
    public static final int MODE_LEFT_CLICK_INITIAL = 3;
    public static final int MODE_LEFT_CLICK_LOOP = 4;
    public static final int MODE_LEFT_CLICK_END = 5;

    /**
     * RIGHT_CLICK and LEFT_CLICK_INITIAL hold their last frame, so they stay put until play or
     * setIdle changes the mode; DRAW and LEFT_CLICK_END play once and then fall into idle_loop.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle_loop");
    private static final RawAnimation DRAW = RawAnimation.begin().thenPlay("draw").thenLoop("idle_loop");
    private static final RawAnimation RIGHT_CLICK = RawAnimation.begin().thenPlayAndHold("use_right_click");
    private static final RawAnimation LEFT_CLICK_INITIAL = RawAnimation.begin().thenPlayAndHold("use_left_click_initial");
    private static final RawAnimation LEFT_CLICK_LOOP = RawAnimation.begin().thenLoop("use_left_click_loop");
    private static final RawAnimation LEFT_CLICK_END = RawAnimation.begin().thenPlay("use_left_click_end").thenLoop("idle_loop");

    private static final Map<AnimatedFirstAidSprayItem, Integer> MODES = new ConcurrentHashMap<>();
    /**
     * Counts play calls per item; the controller compares it with LAST_SEQUENCES, so replaying the
     * same mode still restarts its animation.
     */
    private static final Map<AnimatedFirstAidSprayItem, Integer> SEQUENCES = new ConcurrentHashMap<>();
    private static final Map<AnimatedFirstAidSprayItem, Integer> LAST_SEQUENCES = new ConcurrentHashMap<>();
    /**
     * A set, so several finished uses before consumePostUseDraw collapse into one pending draw.
     */
    private static final Set<AnimatedFirstAidSprayItem> POST_USE_DRAW_REQUESTS = ConcurrentHashMap.newKeySet();
    /**
     * Game time of each player's last applied treatment, read and written only by
     * applyRightClickTreatment.
     */
    private static final Map<UUID, Long> LAST_RIGHT_CLICK_APPLY_TICKS = new ConcurrentHashMap<>();

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    AnimatedFirstAidSprayItem(Builder builder) {
        super(builder);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Any hand but the main hand returns the held stack without reaching the superclass, so
        // the spray acts only from the main hand.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }

        InteractionResultHolder<ItemStack> result = super.m_7203_(level, player, hand);
        // Animation starts only if the superclass result passes m_19077_: one branch starts the
        // view-model use, the other sets MODE_RIGHT_CLICK and bumps the sequence.
        if (result.m_19089_().m_19077_()) {
            ItemStack stack = player.m_21120_(hand);
            if (level.f_46443_) {
                FirstAidSprayViewModelHandler.beginRightUse(stack);
            } else {
                play(stack, MODE_RIGHT_CLICK);
            }
        }
        return result;
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Returns the same stack rather than a shrunk one, so the spray stays in hand and wear
        // comes only from durability.
        onConsumed(stack, level, entity);
        return stack;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Resetting to idle first releases the held RIGHT_CLICK frame before effects are cancelled
        // and the superclass runs.
        setIdle(stack);
        if (level.f_46443_) {
            FirstAidSprayViewModelHandler.cancelUseEffects(stack);
        }
        super.m_5551_(stack, level, entity, timeLeft);
    }

    @Override
    protected void onConsumed(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.f_46443_) {
            // Players take the rate-limited, durability-charging path; any other living entity
            // gets the superclass effect with no guard and no wear.
            if (entity instanceof ServerPlayer serverPlayer) {
                applyRightClickTreatment(stack, serverPlayer);
            } else {
                super.onConsumed(stack, level, entity);
            }
            return;
        }

        // Other branch: apply the superclass effect, end the view-model use, then queue a draw
        // request for consumePostUseDraw.
        super.onConsumed(stack, level, entity);
        FirstAidSprayViewModelHandler.finishRightUse(stack);
        POST_USE_DRAW_REQUESTS.add(this);
    }

    public void applyRightClickTreatment(ItemStack stack, ServerPlayer player) {
        // Skips an empty stack, a stack of another item, a stack that m_41763_ rejects, or one
        // whose damage already meets its max, so a worn-out spray treats nothing.
        if (stack.m_41619_() || stack.m_41720_() != this || !stack.m_41763_() || stack.m_41773_() >= stack.m_41776_()) {
            return;
        }

        long now = player.m_284548_().m_46467_();
        // Default lies far in the past without overflowing the subtraction below
        long previous = LAST_RIGHT_CLICK_APPLY_TICKS.getOrDefault(player.m_20148_(), Long.MIN_VALUE / 2);
        // The now >= previous check skips the guard when the stored time lies ahead of the current
        // one, so the treatment proceeds and the stored time is replaced.
        if (now >= previous && (now - previous) < RIGHT_CLICK_APPLY_GUARD_TICKS) {
            return;
        }

        // Time is stored before the effect is applied, so any call in the next 30 ticks is
        // refused.
        LAST_RIGHT_CLICK_APPLY_TICKS.put(player.m_20148_(), now);
        super.onConsumed(stack, player.m_284548_(), player);
        // Durability is charged unless the f_35937_ flag is set; the lambda names the main hand,
        // the only hand use() lets through.
        if (!player.m_150110_().f_35937_) {
            stack.m_41622_(RIGHT_CLICK_DURABILITY_COST, player, user -> user.m_21190_(InteractionHand.MAIN_HAND));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Zero transition ticks; the predicate picks an animation from the shared mode on each
        // pass and always continues.
        AnimationController<AnimatedFirstAidSprayItem> controller = new AnimationController<>(this, "first_aid_spray", 0, state -> {
            AnimationController<AnimatedFirstAidSprayItem> active = state.getController();
            // Checked before setAnimation so a fresh play() restarts the animation even when the
            // mode value has not changed.
            forceResetIfSequenceChanged(active);

            int mode = MODES.getOrDefault(this, MODE_IDLE);
            if (mode == MODE_DRAW) {
                active.setAnimation(DRAW);
            } else if (mode == MODE_RIGHT_CLICK) {
                active.setAnimation(RIGHT_CLICK);
            } else if (mode == MODE_LEFT_CLICK_INITIAL) {
                active.setAnimation(LEFT_CLICK_INITIAL);
            } else if (mode == MODE_LEFT_CLICK_LOOP) {
                active.setAnimation(LEFT_CLICK_LOOP);
            } else if (mode == MODE_LEFT_CLICK_END) {
                active.setAnimation(LEFT_CLICK_END);
            } else {
                active.setAnimation(IDLE);
            }
            return PlayState.CONTINUE;
        })
                .setSoundKeyframeHandler(event -> playSoundKeyframe(event.getKeyframeData().getSound()))
                .setParticleKeyframeHandler(event -> FirstAidSprayViewModelHandler.handleParticleKeyframe())
                .setCustomInstructionKeyframeHandler(event -> playInstructionKeyframe(event.getKeyframeData().getInstructions()));
        controllers.add(controller);
    }

    /**
     * Acts only for the client player holding this exact item in the m_21205_ slot; keyframe text
     * is trimmed and lower-cased, so " Spray " matches "spray".
     */
    private void playSoundKeyframe(String effect) {
        Player player = ClientUtils.getClientPlayer();
        if (player == null || effect == null || player.m_21205_().m_41720_() != this) {
            return;
        }

        String normalized = effect.trim().toLowerCase(Locale.ROOT);
        // spray_loop starts the handler's looping sound instead of a one-shot and does not mark
        // the sound session.
        if ("spray_loop".equals(normalized)) {
            FirstAidSprayViewModelHandler.startLoopSound(player);
            return;
        }

        // Only "spray" maps to a sound; any other name yields null and plays nothing.
        SoundEvent sound = switch (normalized) {
            case "spray" -> SASurvivalSounds.SPRAY.get();
            default -> null;
        };
        if (sound == null) {
            return;
        }

        FirstAidSprayViewModelHandler.markSoundSessionActive();
        player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.PLAYERS, 1.2F, 1.0F, false);
    }

    private void playInstructionKeyframe(String instructions) {
        Player player = ClientUtils.getClientPlayer();
        if (player == null || instructions == null || player.m_21205_().m_41720_() != this) {
            return;
        }

        String normalized = instructions.trim().toLowerCase(Locale.ROOT);
        // A substring match, so any instruction text containing first_aid_apply triggers the
        // packet.
        if (!normalized.contains("first_aid_apply")) {
            return;
        }

        // The server is told to deploy the cloud, then the apply sound plays locally at the
        // player's position.
        SANetwork.CHANNEL.sendToServer(new DeployFirstAidSprayCloudPacket(true));
        player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), SASurvivalSounds.FIRST_AID_APPLY.get(), SoundSource.PLAYERS, 1.0F, 1.0F, false);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    /**
     * Every call bumps the sequence, while setIdle does not, so going idle switches animation
     * without a forced restart.
     */
    public static void play(ItemStack stack, int mode) {
        if (!isSpray(stack)) {
            return;
        }
        AnimatedFirstAidSprayItem spray = (AnimatedFirstAidSprayItem) stack.m_41720_();
        MODES.put(spray, mode);
        SEQUENCES.merge(spray, 1, Integer::sum);
    }

    public static void setIdle(ItemStack stack) {
        if (isSpray(stack)) {
            MODES.put((AnimatedFirstAidSprayItem) stack.m_41720_(), MODE_IDLE);
        }
    }

    public static int getMode(ItemStack stack) {
        if (!isSpray(stack)) {
            return MODE_IDLE;
        }
        return MODES.getOrDefault((AnimatedFirstAidSprayItem) stack.m_41720_(), MODE_IDLE);
    }

    /**
     * remove both tests and clears, so each queued request yields true exactly once.
     */
    public static boolean consumePostUseDraw(ItemStack stack) {
        if (!isSpray(stack)) {
            return false;
        }
        return POST_USE_DRAW_REQUESTS.remove((AnimatedFirstAidSprayItem) stack.m_41720_());
    }

    public static void clearPendingPostUseDraws() {
        POST_USE_DRAW_REQUESTS.clear();
    }

    private static boolean isSpray(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof AnimatedFirstAidSprayItem;
    }

    /**
     * A null previous value on the first pass forces a reset even when the sequence is still 0.
     */
    private void forceResetIfSequenceChanged(AnimationController<AnimatedFirstAidSprayItem> controller) {
        int sequence = SEQUENCES.getOrDefault(this, 0);
        Integer previous = LAST_SEQUENCES.get(this);
        if (previous == null || previous != sequence) {
            controller.forceAnimationReset();
            LAST_SEQUENCES.put(this, sequence);
        }
    }
}
