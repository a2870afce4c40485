/*
 * Drives the first-person view model for animated injectors on the client. A tick handler follows
 * the held stack, its slot, its count and whether it is in use. It moves the item between idle, a
 * timed play-mode-1 animation and a one-tick wait after a use completes. A render handler cancels
 * the normal hand render and draws the injector itself. Both handlers share the static tracking
 * fields, so a change that one of them handles first is not seen as a change by the other. Each
 * fresh draw bumps a per-type generation counter, which getRenderInstanceId folds into an id.
 */
package com.talnetro.sa_survival.client.injector;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_survival.item.common.AnimatedInjectorItem;
import com.talnetro.sa_survival.registry.SASurvivalSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class InjectorViewModelHandler {

    /**
     * Length of the play-mode-1 animation in client ticks; onClientTick counts drawTicks down from
     * this value and sets the stack idle when it reaches zero.
     */
    private static final int DRAW_TICKS = 26;
    private static final int POST_USE_DRAW_DELAY_TICKS = 1; // brief idle gap after use completes

    /**
     * Base translation applied to the pose stack before the injector is drawn; onRenderHand lowers
     * the Y value further by equip progress.
     */
    private static final double VIEWMODEL_BASE_X = 0.34;
    private static final double VIEWMODEL_BASE_Y = -0.48;
    private static final double VIEWMODEL_BASE_Z = -0.96;

    /**
     * Tracking state shared by the tick and render handlers; a lastSelectedSlot of -1 together
     * with an empty stack means nothing is tracked, which is what resetTracking restores.
     */
    private static ItemStack lastMainHandStack = ItemStack.f_41583_;
    private static int lastSelectedSlot = -1;
    private static int lastMainHandCount = 0;
    private static int drawTicks = 0;
    private static int postUseDrawDelayTicks = 0;
    private static boolean wasUsingInjector = false;
    /**
     * One generation counter per InjectorType, indexed by ordinal; an int increment wraps on
     * overflow, and getRenderInstanceId reads the counter as unsigned.
     */
    private static final int[] VIEWMODEL_INSTANCE_GENERATIONS =
            new int[AnimatedInjectorItem.InjectorType.values().length];

    private InjectorViewModelHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Handling only the END phase makes every counter advance exactly one step per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft minecraft = Minecraft.m_91087_();
        // With either client field null, sounds are stopped and tracking is dropped so no state
        // carries over.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            stopInjectorSounds(minecraft);
            resetTracking();
            return;
        }

        ItemStack currentStack = minecraft.f_91074_.m_21205_();
        // When the held item is not an injector, the previously tracked stack is set idle and
        // pending post-use draws are cleared before tracking resets.
        if (!(currentStack.m_41720_() instanceof AnimatedInjectorItem)) {
            stopInjectorSounds(minecraft);
            AnimatedInjectorItem.setIdle(lastMainHandStack);
            AnimatedInjectorItem.clearPendingPostUseDraws();
            resetTracking();
            return;
        }

        int currentSelectedSlot = minecraft.f_91074_.m_150109_().f_35977_;
        int currentCount = currentStack.m_41613_();

        // Only a slot change or an item change counts as a new stack, so a count change in the
        // same slot lets countDecreased spot a consumed syringe. Example: slot 3 with count 4 last
        // tick and count 3 now gives changedStack false and countDecreased true.
        boolean changedStack = currentSelectedSlot != lastSelectedSlot
            || currentStack.m_41720_() != lastMainHandStack.m_41720_();
        boolean sameTrackedStackType = !changedStack
            && currentSelectedSlot == lastSelectedSlot
            && currentStack.m_41720_() == lastMainHandStack.m_41720_();
        boolean countDecreased = sameTrackedStackType && lastMainHandCount > 0 && currentCount < lastMainHandCount;

        boolean usingInjector = minecraft.f_91074_.m_6117_()
            && minecraft.f_91074_.m_7655_() == InteractionHand.MAIN_HAND
            && minecraft.f_91074_.m_21211_().m_41720_() instanceof AnimatedInjectorItem;

        // Compares this tick with the previous tick's flag, so sounds are cut on the first tick
        // after use ends.
        if (wasUsingInjector && !usingInjector) {
            stopInjectorSounds(minecraft);
        }

        wasUsingInjector = usingInjector;

        // synchronizeEquipForRender may already have taken in this change during a frame, and then
        // changedStack is false here.
        if (changedStack) {
            stopInjectorSounds(minecraft);
            AnimatedInjectorItem.setIdle(lastMainHandStack);
            lastMainHandStack = currentStack;
            lastSelectedSlot = currentSelectedSlot;
            lastMainHandCount = currentCount;
            postUseDrawDelayTicks = 0;
            // Do not schedule a draw while the player is currently using an injector
            // in the new stack.
            if (!usingInjector) {
                beginFreshDraw(currentStack);
            }
        }

        // While actively using an injector, do not start draw timers.
        if (usingInjector) {
            // The count is refreshed on every tick of use, so a drop seen during use is absorbed
            // and does not reach the post-use path. A drop on the tick use ends still counts.
            drawTicks = 0;
            postUseDrawDelayTicks = 0;
            lastMainHandCount = currentCount;
            return;
        }

        // Checked only once use has stopped; its result is combined with countDecreased.
        boolean completionHookRequested = AnimatedInjectorItem.consumePostUseDraw(currentStack);
        // Schedule a draw when either a syringe is consumed, or a deferred post-use
        // completion hook fires.
        boolean completedUse = countDecreased || completionHookRequested;
        // A completed use cancels any running draw and arms the wait. With
        // POST_USE_DRAW_DELAY_TICKS = 1, the next tick takes the wait to 0 and calls
        // beginFreshDraw.
        if (completedUse) {
            drawTicks = 0;
            postUseDrawDelayTicks = POST_USE_DRAW_DELAY_TICKS;
            lastMainHandCount = currentCount;
            return;
        }

        // Returning here skips the mode-2 check and the draw countdown for as long as the wait
        // runs.
        if (postUseDrawDelayTicks > 0) {
            postUseDrawDelayTicks--;
            lastMainHandCount = currentCount;
            if (postUseDrawDelayTicks == 0) {
                beginFreshDraw(currentStack);
            }
            return;
        }

        // Safety net: never leave an injector stuck in animation-driven inject mode (2)
        // once the player has stopped using it.
        if (AnimatedInjectorItem.getMode(currentStack) == 2) {
            stopInjectorSounds(minecraft);
            AnimatedInjectorItem.setIdle(currentStack);
        }

        // Example: 26 ticks after beginFreshDraw, drawTicks reaches 0 and the stack is set idle;
        // at 0 the countdown does nothing.
        if (drawTicks > 0) {
            drawTicks--;
            if (drawTicks == 0) {
                AnimatedInjectorItem.setIdle(currentStack);
            }
        }

        lastMainHandCount = currentCount;
    }

    /**
     * Render-side twin of the change branch in onClientTick, so a switch between ticks is handled
     * before the first frame of the new stack. Unlike the tick path, it also zeroes drawTicks
     * before it may start a fresh draw.
     */
    private static void synchronizeEquipForRender(Minecraft minecraft, ItemStack currentStack) {
        int currentSelectedSlot = minecraft.f_91074_.m_150109_().f_35977_;
        boolean changedStack = currentSelectedSlot != lastSelectedSlot
            || currentStack.m_41720_() != lastMainHandStack.m_41720_();
        if (!changedStack) return;

        stopInjectorSounds(minecraft);
        AnimatedInjectorItem.setIdle(lastMainHandStack);
        lastMainHandStack = currentStack;
        lastSelectedSlot = currentSelectedSlot;
        lastMainHandCount = currentStack.m_41613_();
        drawTicks = 0;
        postUseDrawDelayTicks = 0;

        boolean usingInjector = minecraft.f_91074_.m_6117_()
            && minecraft.f_91074_.m_7655_() == InteractionHand.MAIN_HAND
            && minecraft.f_91074_.m_21211_().m_41720_() instanceof AnimatedInjectorItem;
        if (!usingInjector) {
            beginFreshDraw(currentStack);
        }
    }

    /**
     * The early return when nothing is tracked stops every frame without an injector from
     * repeating the sound stops and idle calls.
     */
    private static void invalidateEquipForRender(Minecraft minecraft) {
        if (lastSelectedSlot == -1 && lastMainHandStack.m_41619_()) return;
        stopInjectorSounds(minecraft);
        AnimatedInjectorItem.setIdle(lastMainHandStack);
        AnimatedInjectorItem.clearPendingPostUseDraws();
        resetTracking();
    }

    /**
     * The generation advances before mode 1 is played, and the countdown starts at DRAW_TICKS.
     */
    private static void beginFreshDraw(ItemStack stack) {
        advanceViewModelInstance(stack);
        drawTicks = DRAW_TICKS;
        AnimatedInjectorItem.play(stack, 1);
    }

    private static void advanceViewModelInstance(ItemStack stack) {
        // Null, empty and non-injector stacks leave every counter unchanged; otherwise only the
        // counter for this stack's type moves.
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof AnimatedInjectorItem injector)) {
            return;
        }
        int typeIndex = injector.getInjectorType().ordinal();
        VIEWMODEL_INSTANCE_GENERATIONS[typeIndex]++;
    }

    /**
     * The type ordinal goes at bit 32 and above, the unsigned generation fills the low 32 bits,
     * and both are added to a fixed prefix. Example: ordinal 2 with generation 5 gives prefix +
     * 0x2_0000_0005.
     */
    static long getRenderInstanceId(AnimatedInjectorItem injector) {
        int typeIndex = injector.getInjectorType().ordinal();
        long generation = Integer.toUnsignedLong(VIEWMODEL_INSTANCE_GENERATIONS[typeIndex]);
        long prefix = 0x8000_0000_0020_0000L;
        return prefix + ((long) typeIndex << 32) + generation;
    }

    public static void handleAnimationInstruction(String instructions) {
        // no-op
    }

    /**
     * Highest priority lets this handler cancel the hand render before listeners of lower priority
     * run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) return;
        // When either flag is set, the handler returns and leaves the event uncancelled.
        if (minecraft.f_91066_.f_92062_) return;
        if (minecraft.f_91074_.m_5833_()) return;

        ItemStack stack = minecraft.f_91074_.m_21205_();
        boolean currentIsAnimated = stack.m_41720_() instanceof AnimatedInjectorItem;
        boolean renderedStackIsAnimated = event.getItemStack().m_41720_() instanceof AnimatedInjectorItem;

        if (!currentIsAnimated) {
            if (renderedStackIsAnimated) {
                // Suppress stale held-item visuals when the actual main-hand item
                // is not one of our injectors.
                event.setCanceled(true);
            }
            // Clearing tracking here means a later switch back to an injector counts as a change
            // and starts a new draw.
            invalidateEquipForRender(minecraft);
            return;
        }

        synchronizeEquipForRender(minecraft, stack);
        // Cancelled for both hands, so no normal hand is drawn while an injector is held; only the
        // main-hand pass draws the injector.
        event.setCanceled(true);
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        PoseStack poseStack = event.getPoseStack();
        // Push and pop keep the translation from reaching later rendering. Example: equip progress
        // 0.5 gives Y = -0.48 - 0.30 = -0.78.
        poseStack.m_85836_();
        poseStack.m_85837_(
                VIEWMODEL_BASE_X,
                VIEWMODEL_BASE_Y - (event.getEquipProgress() * 0.60D),
                VIEWMODEL_BASE_Z);

        renderer().m_108829_(
                stack,
                ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                poseStack,
            event.getMultiBufferSource(),
                event.getPackedLight(),
                OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    public static void cancelUseEffects() {
        Minecraft minecraft = Minecraft.m_91087_();
        stopInjectorSounds(minecraft);
        // Clearing the flag keeps the next tick from stopping these sounds a second time for the
        // same use.
        wasUsingInjector = false;
    }

    private static void stopInjectorSounds(Minecraft minecraft) {
        if (minecraft == null) return;
        // A stop is issued for each of the four syringe sounds in the PLAYERS source, so sound
        // from any stage of use is cut.
        minecraft.m_91106_().m_120386_(SASurvivalSounds.SYRINGE_TAMP.get().m_11660_(), SoundSource.PLAYERS);
        minecraft.m_91106_().m_120386_(SASurvivalSounds.SYRINGE_OPEN.get().m_11660_(), SoundSource.PLAYERS);
        minecraft.m_91106_().m_120386_(SASurvivalSounds.SYRINGE_USE.get().m_11660_(), SoundSource.PLAYERS);
        minecraft.m_91106_().m_120386_(SASurvivalSounds.SYRINGE_INJECTION.get().m_11660_(), SoundSource.PLAYERS);
    }

    private static void resetTracking() {
        lastMainHandStack = ItemStack.f_41583_;
        lastSelectedSlot = -1;
        lastMainHandCount = 0;
        drawTicks = 0;
        postUseDrawDelayTicks = 0;
        wasUsingInjector = false;
    }

    private static InjectorItemRenderer renderer() {
        return RendererHolder.INSTANCE;
    }

    /**
     * The holder delays creating the renderer until the first render, and class initialisation
     * creates it only once.
     */
    private static final class RendererHolder {
        private static final InjectorItemRenderer INSTANCE = new InjectorItemRenderer();
    }
}
