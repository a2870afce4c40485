/*
 * Drives the client-side behaviour of the held AnimatedFirstAidSprayItem: which spray stack is
 * tracked, its item animations, sounds, particles, arm pose and the slowdown while it is in use.
 * onInteractionKey starts or restarts the left spray, and onClientTick advances every timer once
 * per tick through the draw, right-use, left intro, loop and end phases, sending a healing-pulse
 * packet to the server every 20 ticks while looping. The render and input handlers read the same
 * static state to draw the custom viewmodel, emit forward particles per frame, pose third-person
 * arms and scale movement. All state is static and shared, so leaveSpray and resetAll keep phases
 * from leaking between stacks, slots or sessions.
 */
package com.talnetro.sa_survival.client.firstaidspray;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_survival.item.common.AnimatedFirstAidSprayItem;
import com.talnetro.sa_survival.network.DeployFirstAidSprayCloudPacket;
import com.talnetro.sa_survival.network.SANetwork;
import com.talnetro.sa_survival.registry.SASurvivalParticles;
import com.talnetro.sa_survival.registry.SASurvivalSounds;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3d;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class FirstAidSprayViewModelHandler {

    /**
     * Built once and assigned to player models in onRenderPlayer; ArmPose.create calls
     * applyOneHandedBowPose each time the pose is applied, and the false flag marks it as not
     * two-handed.
     */
    private static final HumanoidModel.ArmPose ONE_HANDED_BOW_POSE = HumanoidModel.ArmPose.create(
            "SA_SURVIVAL_FIRST_AID_SPRAY_AIM",
            false,
            FirstAidSprayViewModelHandler::applyOneHandedBowPose
    );

    /**
     * Length of a draw in client ticks. beginFreshDraw sets drawTicks to this value and
     * onClientTick counts it down; onInteractionKey refuses to start a left spray until it reaches
     * zero, so at 20 ticks per second a fresh draw blocks spraying for one second.
     */
    private static final int DRAW_TICKS = 20;
    /**
     * With a delay of 1, the tick that detects a finished use returns early, and the next tick
     * decrements the delay to zero and calls beginFreshDraw.
     */
    private static final int POST_USE_DRAW_DELAY_TICKS = 1;
    /**
     * Set into rightParticleTicks by handleParticleKeyframe. Each tick of vanilla right use emits
     * one three-particle burst while it is positive, so one keyframe yields up to 72 bursts, or
     * 216 particles.
     */
    private static final int RIGHT_KEYFRAME_EMISSION_TICKS = 72;
    /**
     * Intro countdown before the loop begins; the end countdown below plays out before the item
     * returns to idle.
     */
    private static final int LEFT_INITIAL_TICKS = 16;
    private static final int LEFT_END_TICKS = 15;
    /**
     * Forward emission is rate-based and independent of frame rate. At 60 frames per second a
     * frame adds about 0.8 particles of budget, so roughly four frames in five emit one particle;
     * the per-frame cap bounds the burst after a stall.
     */
    private static final double FORWARD_PARTICLES_PER_SECOND = 48.0D;
    private static final int MAX_FORWARD_PARTICLES_PER_FRAME = 5;
    /**
     * A captured emitter older than 0.25 seconds is ignored and resolveEmitterOrigin falls back to
     * a fixed nozzle offset.
     */
    private static final long EMITTER_MAX_AGE_NANOS = 250_000_000L;
    /**
     * Both movement input axes are multiplied by this while a use is active, so a full input of
     * 1.0 becomes 0.35.
     */
    private static final float USE_MOVEMENT_MULTIPLIER = 0.35F;

    /**
     * Camera-space offset of the custom viewmodel; onRenderHand lowers Y by equip progress times
     * 0.60, from -0.36 at progress 0 to -0.96 at progress 1.
     */
    private static final double VIEWMODEL_BASE_X = 0.00D;
    private static final double VIEWMODEL_BASE_Y = -0.36D;
    private static final double VIEWMODEL_BASE_Z = -0.96D;

    /**
     * The tracked stack, slot and count identify what is held: a changed slot or item starts a
     * fresh draw, and a drop in count triggers the post-use draw.
     */
    private static ItemStack trackedStack = ItemStack.f_41583_;
    private static int trackedSlot = -1;
    private static int trackedCount = 0;

    private static int drawTicks = 0;
    private static int postUseDrawDelayTicks = 0;
    /**
     * Kept true for every tick the vanilla right-hand use lasts, and cleared by stopRightUse once
     * that use ends.
     */
    private static boolean rightUsing = false;
    /**
     * At most one of leftSpraying and leftEnding is true, and leftLooping is only set while
     * leftSpraying is true; beginLeftUse, beginLeftEnd, cancelLeftUseImmediately and
     * beginFreshDraw each write all three together.
     */
    private static boolean leftSpraying = false;
    private static boolean leftLooping = false;
    private static boolean leftEnding = false;
    /**
     * One countdown shared by the intro (LEFT_INITIAL_TICKS) and the end (LEFT_END_TICKS), since
     * the two phases never overlap.
     */
    private static int leftPhaseTicks = 0;
    private static int leftHealPulseTicks = 0;
    private static int rightParticleTicks = 0;
    /**
     * Zero means no forward emission timing has started yet; the budget holds the fractional
     * particles carried from one frame to the next.
     */
    private static long lastForwardParticleNanos = 0L;
    private static double forwardParticleBudget = 0.0D;
    /**
     * Incremented on every fresh draw and on resetAll, so the value from getRenderInstanceId
     * changes each time.
     */
    private static int renderInstanceGeneration = 0;

    /**
     * When true, stopSpraySounds also issues stop calls for both spray sounds; it is set by
     * startLoopSound and markSoundSessionActive.
     */
    private static boolean soundSessionActive = false;
    private static FirstAidSprayLoopSound loopSound = null;
    /**
     * Written only by captureEmitterPosition and read by resolveEmitterOrigin, which checks its
     * age against EMITTER_MAX_AGE_NANOS.
     */
    private static Vector3d capturedEmitter = null;
    private static long capturedEmitterNanos = 0L;

    private FirstAidSprayViewModelHandler() {
    }

    /**
     * Called from outside this class when a right use starts; a non-spray stack is ignored. The
     * left spray is cancelled first so the right-use animation is never mixed with a left phase,
     * and the draw and post-use delays are cleared so the tick handler does not restart a draw
     * during the use.
     */
    public static void beginRightUse(ItemStack stack) {
        if (!isSpray(stack)) {
            return;
        }

        // A right-click cancels any running left-click spray immediately.
        cancelLeftUseImmediately(stack);
        trackCurrentStack(stack);
        drawTicks = 0;
        postUseDrawDelayTicks = 0;
        rightUsing = true;
        rightParticleTicks = 0;
        AnimatedFirstAidSprayItem.play(stack, 2);
    }

    /**
     * Ends the right use exactly as a cancellation does: idle animation and stopped sounds.
     */
    public static void finishRightUse(ItemStack stack) {
        stopRightUse(stack);
    }

    /**
     * Stops both uses and the sounds. The repeated stopSpraySounds calls are harmless: after the
     * first one loopSound is null and soundSessionActive is false, so the later calls return
     * early.
     */
    public static void cancelUseEffects(ItemStack stack) {
        stopRightUse(stack);
        cancelLeftUseImmediately(stack);
        stopSpraySounds();
    }

    /**
     * Refused while a right use runs, because right use takes priority. The intro countdown starts
     * at 16 ticks and onClientTick switches to the loop when it reaches zero.
     */
    private static void beginLeftUse(ItemStack stack) {
        if (!isSpray(stack) || rightUsing) {
            return;
        }

        trackCurrentStack(stack);
        drawTicks = 0;
        postUseDrawDelayTicks = 0;
        leftSpraying = true;
        leftLooping = false;
        leftEnding = false;
        leftPhaseTicks = LEFT_INITIAL_TICKS;
        leftHealPulseTicks = 0;
        AnimatedFirstAidSprayItem.play(stack, 3);
    }


    /**
     * setIdle receives the tracked stack when the given one is not a spray, for example after the
     * player switched away. Sounds are stopped even if no right use was running.
     */
    private static void stopRightUse(ItemStack stack) {
        if (rightUsing) {
            rightUsing = false;
            rightParticleTicks = 0;
            AnimatedFirstAidSprayItem.setIdle(isSpray(stack) ? stack : trackedStack);
        }
        stopSpraySounds();
    }

    /**
     * Only a running spray can move to the end phase; the end animation then runs for
     * LEFT_END_TICKS before onClientTick sets the idle animation.
     */
    private static void beginLeftEnd(ItemStack stack) {
        if (!leftSpraying) {
            return;
        }
        leftSpraying = false;
        leftLooping = false;
        leftEnding = true;
        leftPhaseTicks = LEFT_END_TICKS;
        leftHealPulseTicks = 0;
        AnimatedFirstAidSprayItem.play(isSpray(stack) ? stack : trackedStack, 5);
        stopSpraySounds();
    }

    /**
     * Skips the end animation and sets the idle animation at once; sounds are stopped even when no
     * left phase was active.
     */
    private static void cancelLeftUseImmediately(ItemStack stack) {
        if (leftSpraying || leftEnding) {
            leftSpraying = false;
            leftLooping = false;
            leftEnding = false;
            leftPhaseTicks = 0;
            leftHealPulseTicks = 0;
            AnimatedFirstAidSprayItem.setIdle(isSpray(stack) ? stack : trackedStack);
        }
        stopSpraySounds();
    }

    /**
     * Runs at highest priority so the attack input is cancelled, with no swing, before listeners
     * of lower priority see it while a spray is held.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }
        ItemStack current = minecraft.f_91074_.m_21205_();
        if (!isSpray(current)) {
            return;
        }

        ItemStack stack = current;
        if (event.isAttack()) {
            event.setCanceled(true);
            event.setSwingHand(false);
            // Clicking again during the closing animation restarts the spray.
            if (leftEnding && !rightUsing && drawTicks == 0) {
                cancelLeftUseImmediately(stack);
                beginLeftUse(stack);
            } else if (!leftSpraying && !leftEnding && !rightUsing && drawTicks == 0) {
                beginLeftUse(stack);
            }
        } else if (event.isUseItem()) {
            // Right click stops a running left spray without playing its end animation
            // and leaves the right-hand use itself untouched.
            if (leftSpraying || leftEnding) {
                cancelLeftUseImmediately(stack);
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so all countdowns advance exactly once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // With no player or no world there is nothing to track, so all state and the generation
        // counter are reset.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            resetAll();
            return;
        }

        ItemStack current = minecraft.f_91074_.m_21205_();
        if (!isSpray(current)) {
            leaveSpray();
            return;
        }

        int slot = minecraft.f_91074_.m_150109_().f_35977_;
        int count = current.m_41613_();
        // Identity is slot plus item type; count and other stack data do not count, so consuming a
        // use does not look like switching stacks.
        boolean sameStack = isSpray(trackedStack)
                && trackedSlot == slot
                && trackedStack.m_41720_() == current.m_41720_();
        boolean vanillaRightUse = minecraft.f_91074_.m_6117_()
                && minecraft.f_91074_.m_7655_() == InteractionHand.MAIN_HAND
                && minecraft.f_91074_.m_21211_().m_41720_() instanceof AnimatedFirstAidSprayItem;

        // A new slot or item ends every effect on the old stack and tracks the new one. The draw
        // is skipped when a vanilla right use is already running, so it does not interrupt that
        // use.
        if (!sameStack) {
            cancelUseEffects(trackedStack);
            trackedStack = visualCopy(current);
            trackedSlot = slot;
            trackedCount = count;
            postUseDrawDelayTicks = 0;
            if (!vanillaRightUse) {
                beginFreshDraw(current);
            }
        } else if (!ItemStack.m_150942_(trackedStack, current)) {
            trackedStack = visualCopy(current);
        }

        // During vanilla right use the rest of the tick is skipped. Because trackedCount is
        // refreshed here, a count drop during the use is not seen by the countDecreased check
        // below.
        if (vanillaRightUse) {
            rightUsing = true;
            drawTicks = 0;
            postUseDrawDelayTicks = 0;
            // Each tick with keyframe ticks remaining emits one backward burst toward the chest.
            if (rightParticleTicks > 0) {
                emitSprayParticles(minecraft, false);
                rightParticleTicks--;
            }
            trackedCount = count;
            return;
        }

        // Reached on the first tick after vanilla right use ends, which returns the animation to
        // idle.
        if (rightUsing) {
            stopRightUse(current);
        }

        // Releasing the key checked by f_92096_ starts the end phase. Otherwise the intro counts
        // down and then loops; because the first pulse is sent when looping begins, a spray
        // started just before a tick sends pulses at ticks 16, 36, 56 and so on.
        if (leftSpraying) {
            if (!minecraft.f_91066_.f_92096_.m_90857_()) {
                beginLeftEnd(current);
            } else if (!leftLooping) {
                if (leftPhaseTicks > 0) {
                    leftPhaseTicks--;
                }
                if (leftPhaseTicks == 0) {
                    leftLooping = true;
                    AnimatedFirstAidSprayItem.play(current, 4);
                    startLoopSound(minecraft.f_91074_);
                    // While looping, a healing pulse is requested every 20 ticks.
                    requestHealingPulse();
                    leftHealPulseTicks = 20;
                }
            } else {
                if (leftHealPulseTicks > 0) {
                    leftHealPulseTicks--;
                }
                if (leftHealPulseTicks == 0) {
                    requestHealingPulse();
                    leftHealPulseTicks = 20;
                }
            }
        } else if (leftEnding) {
            if (minecraft.f_91066_.f_92096_.m_90857_() && !rightUsing && drawTicks == 0) {
                cancelLeftUseImmediately(current);
                beginLeftUse(current);
            } else {
                if (leftPhaseTicks > 0) {
                    leftPhaseTicks--;
                }
                if (leftPhaseTicks == 0) {
                    leftEnding = false;
                    AnimatedFirstAidSprayItem.setIdle(current);
                }
            }
        }

        // The trackedCount > 0 guard stops the first tick after a reset from reading as a
        // decrease; a drop from 3 to 2 counts. Either this or a pending request from
        // consumePostUseDraw cancels the left phase and schedules a fresh draw one tick later.
        boolean countDecreased = trackedCount > 0 && count < trackedCount;
        boolean completionRequested = AnimatedFirstAidSprayItem.consumePostUseDraw(current);
        if (countDecreased || completionRequested) {
            cancelLeftUseImmediately(current);
            drawTicks = 0;
            postUseDrawDelayTicks = POST_USE_DRAW_DELAY_TICKS;
            trackedCount = count;
            return;
        }

        // While the delay runs, draw and left processing are skipped; the draw begins on the tick
        // the delay reaches zero.
        if (postUseDrawDelayTicks > 0) {
            postUseDrawDelayTicks--;
            trackedCount = count;
            if (postUseDrawDelayTicks == 0) {
                beginFreshDraw(current);
            }
            return;
        }

        // The idle animation is set only when no left phase began during the draw, so that phase's
        // animation is not overridden.
        if (drawTicks > 0) {
            drawTicks--;
            if (drawTicks == 0 && !leftSpraying && !leftEnding) {
                AnimatedFirstAidSprayItem.setIdle(current);
            }
        }
        trackedCount = count;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // No custom hand is drawn when f_92062_ is set or m_5833_ is true for the player; vanilla
        // hand rendering then proceeds.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91066_.f_92062_ || minecraft.f_91074_.m_5833_()) {
            return;
        }

        ItemStack current = minecraft.f_91074_.m_21205_();
        if (!isSpray(current)) {
            // When the main hand holds no spray, a spray in the event's hand is still hidden
            // rather than drawn by the default renderer.
            if (event.getItemStack().m_41720_() instanceof AnimatedFirstAidSprayItem) {
                event.setCanceled(true);
            }
            return;
        }

        int slot = minecraft.f_91074_.m_150109_().f_35977_;
        // Repeats the tick handler's identity check, because a frame can render before the next
        // tick notices a stack switch.
        boolean needsReset = !isSpray(trackedStack)
                || trackedSlot != slot
                || trackedStack.m_41720_() != current.m_41720_();
        if (needsReset) {
            cancelUseEffects(trackedStack);
            trackedStack = visualCopy(current);
            trackedSlot = slot;
            trackedCount = current.m_41613_();
            boolean vanillaRightUse = minecraft.f_91074_.m_6117_()
                    && minecraft.f_91074_.m_7655_() == InteractionHand.MAIN_HAND
                    && minecraft.f_91074_.m_21211_().m_41720_() instanceof AnimatedFirstAidSprayItem;
            if (!vanillaRightUse) {
                beginFreshDraw(current);
            }
        }

        // Default rendering is cancelled for both hands whenever the main hand holds a spray, so
        // any off-hand item is hidden; only the main-hand event draws the custom model.
        event.setCanceled(true);
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        // The push here and the pop after rendering must stay paired, or the translation leaks
        // into later hand rendering.
        poseStack.m_85836_();
        poseStack.m_85837_(VIEWMODEL_BASE_X, VIEWMODEL_BASE_Y - event.getEquipProgress() * 0.60D, VIEWMODEL_BASE_Z);
        renderer().m_108829_(
                current,
                ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                poseStack,
                event.getMultiBufferSource(),
                event.getPackedLight(),
                OverlayTexture.f_118083_
        );
        poseStack.m_85849_();
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Forward particles are emitted once per rendered frame at this stage, so their rate
        // follows frame time rather than ticks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91074_.m_5833_()) {
            resetForwardParticleEmission();
            return;
        }
        ItemStack current = minecraft.f_91074_.m_21205_();
        if (!isSpray(current)) {
            resetForwardParticleEmission();
            return;
        }

        // Particles come only from the looping left spray; in every other case the emission timing
        // is reset so the next loop starts from a fresh budget.
        if (leftSpraying && leftLooping) {
            emitForwardParticlesForCurrentRender(minecraft, event.getPartialTick());
        } else {
            resetForwardParticleEmission();
        }
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Left use slows the player only while its key (f_92096_) is held, and right use only
        // while f_92095_ is held; both input axes are scaled and m_6858_(false) is called on the
        // player.
        if (minecraft.f_91074_ != null && isSpray(minecraft.f_91074_.m_21205_())) {
            boolean slowingForLeft = leftSpraying && minecraft.f_91066_.f_92096_.m_90857_();
            boolean slowingForRight = rightUsing && minecraft.f_91066_.f_92095_.m_90857_();
            if (slowingForLeft || slowingForRight) {
                event.getInput().f_108566_ *= USE_MOVEMENT_MULTIPLIER;
                event.getInput().f_108567_ *= USE_MOVEMENT_MULTIPLIER;
                minecraft.f_91074_.m_6858_(false);
            }
        }
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        // The local player qualifies through this handler's state and held keys; other players
        // through their own use state, as checked in isThirdPersonUseActive.
        if (!isSpray(player.m_21205_()) || !isThirdPersonUseActive(player)) {
            return;
        }

        HumanoidModel<?> model = (HumanoidModel<?>) event.getRenderer().m_7200_();
        // The aiming pose goes to f_102815_ for players whose main arm is left, and to f_102816_
        // otherwise.
        if (player.m_5737_() == HumanoidArm.LEFT) {
            // The aiming pose goes on the player's main arm.
            model.f_102815_ = ONE_HANDED_BOW_POSE;
        } else {
            model.f_102816_ = ONE_HANDED_BOW_POSE;
        }
    }

    /**
     * The aiming arm follows the head: its f_104204_ copies the head's plus an outward 0.1 radian
     * offset, its f_104203_ is the head's plus -π/2, and f_104205_ is zeroed, so the arm points
     * where the head looks.
     */
    private static void applyOneHandedBowPose(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
        ModelPart aimingArm = arm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
        aimingArm.f_104204_ = model.f_102808_.f_104204_ + (arm == HumanoidArm.RIGHT ? -0.1F : 0.1F);
        aimingArm.f_104203_ = -1.5707964F + model.f_102808_.f_104203_;
        aimingArm.f_104205_ = 0.0F;
    }

    /**
     * Login and logout both reset all static state, so no phase or sound carries over between
     * sessions.
     */
    @SubscribeEvent
    public static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        resetAll();
    }

    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        resetAll();
    }

    /**
     * Inputs with a null or non-finite component are dropped so they cannot reach particle
     * origins. The vector is copied and timestamped, so later changes by the caller have no
     * effect.
     */
    public static void captureEmitterPosition(Vector3d position) {
        if (position == null || !Double.isFinite(position.x) || !Double.isFinite(position.y) || !Double.isFinite(position.z)) {
            return;
        }
        capturedEmitter = new Vector3d(position);
        capturedEmitterNanos = System.nanoTime();
    }

    /**
     * Ensures the next stopSpraySounds also stops the one-shot spray sounds.
     */
    public static void markSoundSessionActive() {
        soundSessionActive = true;
    }

    /**
     * Does nothing when a loop sound exists and its m_7801_ returns false, so looping never stacks
     * a second instance.
     */
    public static void startLoopSound(Player player) {
        if (player == null || (loopSound != null && !loopSound.m_7801_())) {
            return;
        }
        loopSound = new FirstAidSprayLoopSound(player);
        Minecraft.m_91087_().m_91106_().m_120367_(loopSound);
        soundSessionActive = true;
    }

    /**
     * A keyframe outside a right use is ignored, so left spraying never triggers the backward
     * bursts.
     */
    public static void handleParticleKeyframe() {
        if (rightUsing) {
            rightParticleTicks = RIGHT_KEYFRAME_EMISSION_TICKS;
        }
    }

    /**
     * One packet per pulse; the false flag is passed as given and the server handles the effect.
     */
    private static void requestHealingPulse() {
        SANetwork.CHANNEL.sendToServer(new DeployFirstAidSprayCloudPacket(false));
    }

    /**
     * The generation is added as an unsigned value, so after it overflows to -1 it adds 4294967295
     * rather than subtracting; generation 3 gives 0x8000000000600003.
     */
    public static long getRenderInstanceId() {
        return 0x8000000000600000L + Integer.toUnsignedLong(renderInstanceGeneration);
    }

    /**
     * Besides starting the draw animation, this clears every left phase and particle countdown and
     * bumps the generation, so each draw starts from a known state.
     */
    private static void beginFreshDraw(ItemStack stack) {
        if (!isSpray(stack)) {
            return;
        }
        drawTicks = DRAW_TICKS;
        postUseDrawDelayTicks = 0;
        leftSpraying = false;
        leftLooping = false;
        leftEnding = false;
        leftPhaseTicks = 0;
        leftHealPulseTicks = 0;
        rightParticleTicks = 0;
        resetForwardParticleEmission();
        renderInstanceGeneration++;
        AnimatedFirstAidSprayItem.play(stack, 1);
    }

    /**
     * trackedSlot is left unchanged when there is no player.
     */
    private static void trackCurrentStack(ItemStack stack) {
        Minecraft minecraft = Minecraft.m_91087_();
        trackedStack = visualCopy(stack);
        trackedCount = stack.m_41613_();
        if (minecraft.f_91074_ != null) {
            trackedSlot = minecraft.f_91074_.m_150109_().f_35977_;
        }
    }

    /**
     * Effects are cancelled with the old tracked stack before it is cleared, so setIdle and the
     * sound stops still reach it; pending post-use draws are cleared so they cannot fire for a
     * later stack.
     */
    private static void leaveSpray() {
        cancelUseEffects(trackedStack);
        AnimatedFirstAidSprayItem.setIdle(trackedStack);
        AnimatedFirstAidSprayItem.clearPendingPostUseDraws();
        trackedStack = ItemStack.f_41583_;
        trackedSlot = -1;
        trackedCount = 0;
        drawTicks = 0;
        postUseDrawDelayTicks = 0;
        rightUsing = false;
        leftSpraying = false;
        leftLooping = false;
        leftEnding = false;
        leftPhaseTicks = 0;
        leftHealPulseTicks = 0;
        rightParticleTicks = 0;
        resetForwardParticleEmission();
        capturedEmitter = null;
        capturedEmitterNanos = 0L;
    }

    /**
     * The extra generation bump also changes the render instance id when a reset happens without a
     * fresh draw.
     */
    private static void resetAll() {
        leaveSpray();
        renderInstanceGeneration++;
    }

    /**
     * The loop instance is stopped directly. When a session is active, m_120386_ is also called
     * for SPRAY and SPRAY_LOOP in the PLAYERS source, which covers one-shot spray sounds started
     * elsewhere.
     */
    private static void stopSpraySounds() {
        if (loopSound != null) {
            loopSound.stopLoop();
            loopSound = null;
        }
        if (!soundSessionActive) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91106_().m_120386_(SASurvivalSounds.SPRAY.get().m_11660_(), SoundSource.PLAYERS);
        minecraft.m_91106_().m_120386_(SASurvivalSounds.SPRAY_LOOP.get().m_11660_(), SoundSource.PLAYERS);
        soundSessionActive = false;
    }

    /**
     * The first frame is backdated by 20 ms, which adds 0.96 of budget and emits nothing. If the
     * next frame comes 16 ms later it adds 0.768, giving 1.728, so it emits 1 and keeps 0.728.
     * Elapsed time is clamped to 0.1 s, so a stall adds at most 4.8.
     */
    private static void emitForwardParticlesForCurrentRender(Minecraft minecraft, float partialTick) {
        long now = System.nanoTime();
        if (lastForwardParticleNanos == 0L) {
            lastForwardParticleNanos = now - 20_000_000L;
        }
        double elapsedSeconds = Math.min(0.10D, Math.max(0.0D, (now - lastForwardParticleNanos) / 1_000_000_000.0D));
        lastForwardParticleNanos = now;
        forwardParticleBudget = Math.min(
                MAX_FORWARD_PARTICLES_PER_FRAME,
                forwardParticleBudget + elapsedSeconds * FORWARD_PARTICLES_PER_SECOND
        );

        int count = Math.min(MAX_FORWARD_PARTICLES_PER_FRAME, (int) forwardParticleBudget);
        if (count <= 0) {
            return;
        }
        forwardParticleBudget -= count;
        emitSprayParticles(minecraft, true, count, partialTick);
    }


    private static void resetForwardParticleEmission() {
        lastForwardParticleNanos = 0L;
        forwardParticleBudget = 0.0D;
    }

    /**
     * Backward bursts use 3 particles at partial tick 1.0; the forward default of 8 is capped at 5
     * only in the rate-limited path.
     */
    private static void emitSprayParticles(Minecraft minecraft, boolean forward) {
        emitSprayParticles(minecraft, forward, forward ? 8 : 3, 1.0F);
    }

    private static void emitSprayParticles(
            Minecraft minecraft,
            boolean forward,
            int requestedCount,
            float partialTick
    ) {
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        Camera camera = minecraft.f_91063_.m_109153_();
        camera.m_90583_();
        // Forward particles use the look vector interpolated at the frame's partial tick, so they
        // stay aligned with the rendered view between ticks.
        Vec3 look = forward
                ? minecraft.f_91074_.m_20252_(partialTick).m_82541_()
                : minecraft.f_91074_.m_20154_().m_82541_();

        boolean firstPerson = minecraft.f_91066_.m_92176_().m_90612_();
        // In first person the forward spray starts at a fixed camera-space nozzle,
        // while the right-click spray uses the captured emitter position.
        Vec3 origin = firstPerson
                ? (forward
                    ? resolveStableFirstPersonOrigin(minecraft, look, partialTick, 0.06D, -0.04D, 0.25D)
                    : resolveEmitterOrigin(minecraft))
                : resolveThirdPersonNozzle(minecraft.f_91074_, look, partialTick);
        if (origin == null) {
            return;
        }

        Vec3 inheritedMotion = Vec3.f_82478_;
        RandomSource random = minecraft.f_91074_.m_217043_();
        Vec3 direction;
        double speed;
        int count;
        // Forward spray aims 1.85 ahead of the camera in first person, or 3.5 along the look from
        // the m_20299_ position in third person. The backward spray points at a spot 0.55 below
        // m_146892_, using the reversed look when that spot coincides with the origin; it always
        // emits 3 particles and ignores requestedCount.
        if (forward) {
            // Aim the cone at a point ahead of the view.
            Vec3 aimPoint = firstPerson
                    ? resolveStableFirstPersonOrigin(minecraft, look, partialTick, 0.0D, 0.0D, 1.85D)
                    : minecraft.f_91074_.m_20299_(partialTick).m_82549_(look.m_82490_(3.50D));
            direction = aimPoint.m_82546_(origin).m_82541_();
            speed = 0.18D;
            count = Math.max(1, requestedCount);
        } else {
            Vec3 chest = minecraft.f_91074_.m_146892_().m_82520_(0.0D, -0.55D, 0.0D);
            direction = chest.m_82546_(origin);
            if (direction.m_82556_() < 0.00001D) {
                direction = look.m_82490_(-1.0D);
            } else {
                direction = direction.m_82541_();
            }
            speed = 0.055D;
            count = 3;
        }
        // The backward spray is nudged 0.025 toward its target so particles do not start at the
        // nozzle point.
        origin = origin.m_82549_(direction.m_82490_(forward ? 0.0D : 0.025D));

        // When the right vector degenerates below 0.00001, a fixed x axis is used so the cone
        // basis stays defined.
        Vec3 coneRight = direction.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        if (coneRight.m_82556_() < 0.00001D) {
            coneRight = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            coneRight = coneRight.m_82541_();
        }
        Vec3 coneUp = coneRight.m_82537_(direction).m_82541_();

        for (int i = 0; i < count; i++) {
            Vec3 perturbed;
            if (forward) {
                // A narrow cone sampled uniformly over its cross-section.
                double radius = Math.sqrt(random.m_188500_()) * 0.070D;
                double angle = random.m_188500_() * Math.PI * 2.0D;
                perturbed = direction
                        .m_82549_(coneRight.m_82490_(Math.cos(angle) * radius))
                        .m_82549_(coneUp.m_82490_(Math.sin(angle) * radius))
                        .m_82541_();
            } else {
                // The backward spray gets Gaussian jitter with a deviation of 0.035 per axis,
                // renormalised, instead of a bounded cone.
                perturbed = direction.m_82520_(
                        random.m_188583_() * 0.035D,
                        random.m_188583_() * 0.035D,
                        random.m_188583_() * 0.035D
                ).m_82541_();
            }
            // Each particle's speed ranges from 0.72 to 1.28 times the base, so forward particles
            // move at 0.1296 to 0.2304 per tick.
            double particleSpeed = speed * (0.72D + random.m_188500_() * 0.56D);
            Vec3 velocity = perturbed.m_82490_(particleSpeed).m_82549_(inheritedMotion);
            minecraft.f_91073_.m_7106_(
                    SASurvivalParticles.FIRST_AID_SPRAY.get(),
                    origin.f_82479_ + random.m_188583_() * 0.004D,
                    origin.f_82480_ + random.m_188583_() * 0.004D,
                    origin.f_82481_ + random.m_188583_() * 0.004D,
                    velocity.f_82479_,
                    velocity.f_82480_,
                    velocity.f_82481_
            );
        }
    }


    /**
     * Builds a camera basis from the forward vector and maps the view-space point (right, up,
     * -distance) into the world. When the boolean option read from m_231830_ is TRUE, the point is
     * first corrected by undoVanillaViewBob, so the nozzle does not sway with walking.
     */
    private static Vec3 resolveStableFirstPersonOrigin(
            Minecraft minecraft,
            Vec3 forward,
            float partialTick,
            double rightOffset,
            double upOffset,
            double distance
    ) {
        Vec3 right = makeRight(forward);
        Vec3 up = right.m_82537_(forward).m_82541_();
        Vec3 viewPosition = new Vec3(rightOffset, upOffset, -distance);
        if (Boolean.TRUE.equals(minecraft.f_91066_.m_231830_().m_231551_())) {
            viewPosition = undoVanillaViewBob(viewPosition, minecraft.f_91074_, partialTick);
        }
        return minecraft.f_91063_.m_109153_().m_90583_()
                .m_82549_(right.m_82490_(viewPosition.f_82479_))
                .m_82549_(up.m_82490_(viewPosition.f_82480_))
                .m_82549_(forward.m_82490_(-viewPosition.f_82481_));
    }

    /**
     * In third person the nozzle sits 0.32 to the main-arm side, 0.42 below and 0.30 ahead of the
     * m_20299_ position.
     */
    private static Vec3 resolveThirdPersonNozzle(Player player, Vec3 forward, float partialTick) {
        Vec3 right = makeRight(forward);
        Vec3 up = right.m_82537_(forward).m_82541_();
        double side = player.m_5737_() == HumanoidArm.LEFT ? -0.32D : 0.32D;
        return player.m_20299_(partialTick)
                .m_82549_(right.m_82490_(side))
                .m_82549_(up.m_82490_(-0.42D))
                .m_82549_(forward.m_82490_(0.30D));
    }

    /**
     * When the forward vector gives a right vector below the 0.00001 threshold, the x axis is
     * returned so the basis never holds zero or NaN components.
     */
    private static Vec3 makeRight(Vec3 forward) {
        Vec3 right = forward.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        return right.m_82556_() < 0.00001D ? new Vec3(1.0D, 0.0D, 0.0D) : right.m_82541_();
    }

    /**
     * Shifts the point by the sine and cosine of the walk phase, then rotates it by angles of up
     * to three and five times the bob amount in degrees. With bobAmount 0 every offset and angle
     * is zero, so the input comes back unchanged.
     */
    private static Vec3 undoVanillaViewBob(Vec3 viewPosition, Player player, float partialTick) {
        float walkedThisTick = player.f_19787_ - player.f_19867_;
        float walkPhase = -(player.f_19787_ + walkedThisTick * partialTick);
        float bobAmount = Mth.m_14179_(partialTick, player.f_36099_, player.f_36100_);

        double x = viewPosition.f_82479_ - Mth.m_14031_(walkPhase * (float) Math.PI) * bobAmount * 0.5F;
        double y = viewPosition.f_82480_ + Math.abs(Mth.m_14089_(walkPhase * (float) Math.PI) * bobAmount);
        double z = viewPosition.f_82481_;

        double zAngle = Math.toRadians(Mth.m_14031_(walkPhase * (float) Math.PI) * bobAmount * 3.0F);
        double zCos = Math.cos(zAngle);
        double zSin = Math.sin(zAngle);
        double afterZx = zCos * x + zSin * y;
        double afterZy = -zSin * x + zCos * y;

        double xAngle = Math.toRadians(Math.abs(Mth.m_14089_(walkPhase * (float) Math.PI - 0.2F) * bobAmount) * 5.0F);
        double xCos = Math.cos(xAngle);
        double xSin = Math.sin(xAngle);
        double afterXy = xCos * afterZy + xSin * z;
        double afterXz = -xSin * afterZy + xCos * z;

        return new Vec3(afterZx, afterXy, afterXz);
    }


    private static Vec3 resolveEmitterOrigin(Minecraft minecraft) {
        if (minecraft.f_91074_ == null) {
            return null;
        }

        // The fallback nozzle sits 0.68 forward, 0.24 right and 0.18 below the camera; it is used
        // when no capture exists, the capture is older than 0.25 s, or the chosen candidate is too
        // far off.
        Camera camera = minecraft.f_91063_.m_109153_();
        Vec3 cameraPosition = camera.m_90583_();
        Vec3 forward = minecraft.f_91074_.m_20154_().m_82541_();
        Vec3 right = forward.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        if (right.m_82556_() < 0.00001D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            right = right.m_82541_();
        }
        Vec3 up = right.m_82537_(forward).m_82541_();

        Vec3 fallbackNozzle = cameraPosition
                .m_82549_(forward.m_82490_(0.68D))
                .m_82549_(right.m_82490_(0.24D))
                .m_82549_(up.m_82490_(-0.18D));

        if (capturedEmitter == null || System.nanoTime() - capturedEmitterNanos > EMITTER_MAX_AGE_NANOS) {
            return fallbackNozzle;
        }

        Vec3 raw = new Vec3(capturedEmitter.x, capturedEmitter.y, capturedEmitter.z);
        if (!Double.isFinite(raw.f_82479_) || !Double.isFinite(raw.f_82480_) || !Double.isFinite(raw.f_82481_)) {
            return fallbackNozzle;
        }

        // The captured position is read either as a world position or as a camera-relative
        // offset; whichever lies nearer the expected first-person hand area is used.
        Vec3 relativeCandidate = cameraPosition
                .m_82549_(right.m_82490_(raw.f_82479_))
                .m_82549_(up.m_82490_(raw.f_82480_))
                .m_82549_(forward.m_82490_(-raw.f_82481_));
        Vec3 directCandidate = raw;
        Vec3 expectedHandArea = cameraPosition
                .m_82549_(forward.m_82490_(0.55D))
                .m_82549_(right.m_82490_(0.22D))
                .m_82549_(up.m_82490_(-0.20D));
        // On a tie the direct candidate wins. When the m_82557_ result from the chosen candidate
        // to the hand area exceeds 4.0, the fallback nozzle replaces it.
        Vec3 selected = directCandidate.m_82557_(expectedHandArea) <= relativeCandidate.m_82557_(expectedHandArea)
                ? directCandidate
                : relativeCandidate;

        if (selected.m_82557_(expectedHandArea) > 4.0D) {
            return fallbackNozzle;
        }
        return selected;
    }

    /**
     * Null and m_41619_ stacks are rejected before the item check, so callers can pass
     * trackedStack even after it was cleared.
     */
    private static boolean isSpray(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof AnimatedFirstAidSprayItem;
    }

    /**
     * The local player's state comes from this handler and the held keys, because the vanilla use
     * state does not cover the cancelled left spray. Other players rely on their own use hand and
     * using item.
     */
    private static boolean isThirdPersonUseActive(Player player) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (player == minecraft.f_91074_) {
            boolean leftActive = leftSpraying && minecraft.f_91066_.f_92096_.m_90857_();
            boolean rightActive = rightUsing && minecraft.f_91066_.f_92095_.m_90857_();
            return leftActive || rightActive;
        }
        return player.m_6117_()
                && player.m_7655_() == InteractionHand.MAIN_HAND
                && isSpray(player.m_21211_());
    }

    /**
     * Non-spray input yields ItemStack.f_41583_, the same value leaveSpray stores, so later
     * identity checks see nothing tracked. The copy is set with m_41764_(1) and the real count is
     * kept in trackedCount.
     */
    private static ItemStack visualCopy(ItemStack stack) {
        if (!isSpray(stack)) {
            return ItemStack.f_41583_;
        }
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(1);
        return copy;
    }

    private static FirstAidSprayItemRenderer renderer() {
        return RendererHolder.INSTANCE;
    }

    /**
     * The holder class creates the renderer only on its first use in onRenderHand, and class
     * initialisation in the JVM runs once.
     */
    private static final class RendererHolder {
        private static final FirstAidSprayItemRenderer INSTANCE = new FirstAidSprayItemRenderer();
    }
}
