/*
 * Tracks the animated first aid kit in the local main hand and draws its first-person view model
 * in place of the normal hand render. At the end of each client tick it compares the held stack
 * with the remembered slot, item and count to detect switches, consumption and the start or end of
 * use. From these it starts a timed draw with play(stack, 1), schedules a redraw one tick after a
 * use finishes, or sets the kit idle. The hand-render hook repeats the switch check, so a draw can
 * start in the same frame the kit appears, and it drops all tracking once no kit is held. All
 * state is static and shared by the tick and render paths, so both must update the remembered
 * slot, stack and count together. Kit sounds are stopped only while a sound session opened at the
 * start of use is still active.
 */
package com.talnetro.sa_survival.client.firstaid;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_survival.item.common.AnimatedFirstAidKitItem;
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
public final class FirstAidKitViewModelHandler {
    /**
     * Length of a fresh draw in ticks; onClientTick counts it down and sets the kit idle when it
     * reaches zero.
     */
    private static final int DRAW_TICKS = 14;
    /**
     * Ticks to wait after a use completes before redrawing; with 1, a redraw scheduled on one tick
     * starts on the next.
     */
    private static final int POST_USE_DRAW_DELAY_TICKS = 1;

    /**
     * Offset applied to the pose stack just before the kit is drawn in onRenderHand; it is pushed
     * and popped around that draw.
     */
    private static final double VIEWMODEL_BASE_X = 0.34;
    private static final double VIEWMODEL_BASE_Y = -0.36;
    private static final double VIEWMODEL_BASE_Z = -0.96;

    /**
     * Held stack remembered from the last tick or render; slot -1 together with an empty stack
     * means nothing is tracked.
     */
    private static ItemStack lastMainHandStack = ItemStack.f_41583_;
    private static int lastSelectedSlot = -1;
    private static int lastMainHandCount;
    /**
     * Ticks left in the running draw; 0 means no draw is running.
     */
    private static int drawTicks;
    private static int postUseDrawDelayTicks;
    /**
     * Use state from the previous tick, compared with the current one to find the start and end of
     * use.
     */
    private static boolean wasUsingFirstAidKit;
    /**
     * Set when use of the kit begins; stopFirstAidKitSounds does nothing unless this is true, and
     * clears it.
     */
    private static boolean firstAidSoundSessionActive;
    /**
     * Incremented by each fresh draw of a kit; getRenderInstanceId reads it as unsigned, so the id
     * keeps rising through a negative wrap up to 2^32 - 1.
     */
    private static int viewModelInstanceGeneration;

    private FirstAidKitViewModelHandler() {
    }

    /**
     * Only the END phase is handled, so each tick is processed once.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Without f_91074_ or f_91073_, tracking is forgotten, so the next kit held counts as
        // newly equipped.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            stopFirstAidKitSounds(minecraft);
            resetTracking();
            return;
        }

        ItemStack current = minecraft.f_91074_.m_21205_();
        // Leaving the kit idles the previously tracked stack and drops any queued post-use draws
        // before tracking is reset.
        if (!(current.m_41720_() instanceof AnimatedFirstAidKitItem)) {
            stopFirstAidKitSounds(minecraft);
            AnimatedFirstAidKitItem.setIdle(lastMainHandStack);
            AnimatedFirstAidKitItem.clearPendingPostUseDraws();
            resetTracking();
            return;
        }

        int currentSelected = minecraft.f_91074_.m_150109_().f_35977_;
        int currentCount = current.m_41613_();
        // A changed slot counts as a switch even when the same item sits in both slots; a count
        // change on its own does not.
        boolean switchedItems = currentSelected != lastSelectedSlot
            || current.m_41720_() != lastMainHandStack.m_41720_();
        // A count drop in the same slot, e.g. 3 to 2, counts as consumption; lastMainHandCount > 0
        // excludes the first tick after a reset, when the count is still 0.
        boolean consumed = !switchedItems
            && currentSelected == lastSelectedSlot
            && current.m_41720_() == lastMainHandStack.m_41720_()
            && lastMainHandCount > 0
            && currentCount < lastMainHandCount;
        // Only main-hand use of a kit counts; a kit used from the off hand leaves this false.
        boolean usingFirstAidKit = minecraft.f_91074_.m_6117_()
            && minecraft.f_91074_.m_7655_() == InteractionHand.MAIN_HAND
            && minecraft.f_91074_.m_21211_().m_41720_() instanceof AnimatedFirstAidKitItem;
        boolean startedUsingFirstAidKit = !wasUsingFirstAidKit && usingFirstAidKit;
        if (startedUsingFirstAidKit) {
            firstAidSoundSessionActive = true;
        }

        // The end of use stops the sounds; this must run before wasUsingFirstAidKit takes the new
        // value, or the edge is lost.
        if (wasUsingFirstAidKit && !usingFirstAidKit) {
            stopFirstAidKitSounds(minecraft);
        }
        wasUsingFirstAidKit = usingFirstAidKit;

        // The old stack is idled before it is replaced; while the kit is already in use, no draw
        // starts on equip.
        if (switchedItems) {
            stopFirstAidKitSounds(minecraft);
            AnimatedFirstAidKitItem.setIdle(lastMainHandStack);
            lastMainHandStack = current;
            lastSelectedSlot = currentSelected;
            lastMainHandCount = currentCount;
            postUseDrawDelayTicks = 0;
            if (!usingFirstAidKit) {
                beginFreshDraw(current);
            }
        }

        // During use, no draw or delay runs, and the count is refreshed each tick, so a drop that
        // happens mid-use is not seen as consumption later.
        if (usingFirstAidKit) {
            drawTicks = 0;
            postUseDrawDelayTicks = 0;
            lastMainHandCount = currentCount;
            return;
        }

        // The queued request is taken on every tick without use, even when consumption was also
        // detected; either case schedules the redraw instead of starting it at once.
        boolean completionHookRequested = AnimatedFirstAidKitItem.consumePostUseDraw(current);
        if (consumed || completionHookRequested) {
            drawTicks = 0;
            postUseDrawDelayTicks = POST_USE_DRAW_DELAY_TICKS;
            lastMainHandCount = currentCount;
            return;
        }

        // Redraw once the post-use delay runs out.
        if (postUseDrawDelayTicks > 0) {
            // Example with a delay of 1: it is set on tick N, drops to 0 on tick N+1, and the
            // redraw starts then.
            postUseDrawDelayTicks--;
            lastMainHandCount = currentCount;
            if (postUseDrawDelayTicks == 0) {
                beginFreshDraw(current);
            }
            return;
        }

        // Outside use, a kit whose mode is 2 has its sounds stopped and is put back to idle.
        if (AnimatedFirstAidKitItem.getMode(current) == 2) {
            stopFirstAidKitSounds(minecraft);
            AnimatedFirstAidKitItem.setIdle(current);
        }

        // Example: 14 ticks after beginFreshDraw the countdown hits zero and the kit returns to
        // idle.
        if (drawTicks > 0) {
            drawTicks--;
            if (drawTicks == 0) {
                AnimatedFirstAidKitItem.setIdle(current);
            }
        }

        lastMainHandCount = currentCount;
    }

    /**
     * Render-side copy of the tick's switch handling, so a newly selected kit starts its draw in
     * the frame it first renders. Because it updates the remembered slot, stack and count, the
     * next tick sees no switch and does not draw again.
     */
    private static void synchronizeEquipForRender(Minecraft minecraft, ItemStack current) {
        int currentSelected = minecraft.f_91074_.m_150109_().f_35977_;
        boolean switchedItems = currentSelected != lastSelectedSlot
            || current.m_41720_() != lastMainHandStack.m_41720_();
        if (!switchedItems) {
            return;
        }

        stopFirstAidKitSounds(minecraft);
        AnimatedFirstAidKitItem.setIdle(lastMainHandStack);
        lastMainHandStack = current;
        lastSelectedSlot = currentSelected;
        lastMainHandCount = current.m_41613_();
        drawTicks = 0;
        postUseDrawDelayTicks = 0;

        boolean usingFirstAidKit = minecraft.f_91074_.m_6117_()
            && minecraft.f_91074_.m_7655_() == InteractionHand.MAIN_HAND
            && minecraft.f_91074_.m_21211_().m_41720_() instanceof AnimatedFirstAidKitItem;
        if (!usingFirstAidKit) {
            beginFreshDraw(current);
        }
    }

    /**
     * Runs on every hand render while no kit is held; the early return makes every call after the
     * first reset do nothing.
     */
    private static void invalidateEquipForRender(Minecraft minecraft) {
        if (lastSelectedSlot == -1 && lastMainHandStack.m_41619_()) {
            return;
        }

        stopFirstAidKitSounds(minecraft);
        AnimatedFirstAidKitItem.setIdle(lastMainHandStack);
        AnimatedFirstAidKitItem.clearPendingPostUseDraws();
        resetTracking();
    }

    /**
     * Each draw bumps the generation first, so the renderer gets a new instance id for it.
     */
    private static void beginFreshDraw(ItemStack stack) {
        advanceViewModelInstance(stack);
        drawTicks = DRAW_TICKS;
        AnimatedFirstAidKitItem.play(stack, 1);
    }

    private static void advanceViewModelInstance(ItemStack stack) {
        // Only non-null, non-empty kit stacks advance the generation.
        if (stack != null && !stack.m_41619_() && stack.m_41720_() instanceof AnimatedFirstAidKitItem) {
            viewModelInstanceGeneration++;
        }
    }

    static long getRenderInstanceId(AnimatedFirstAidKitItem kit) {
        // A fixed base plus the unsigned generation: generation 0 yields the base, and generation
        // 5 yields the base + 5.
        return -9223372036849532928L + Integer.toUnsignedLong(viewModelInstanceGeneration);
    }

    public static void handleAnimationInstruction(String instructions) {
    }

    /**
     * Runs at the highest priority so that cancelling happens before lower-priority listeners see
     * the event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is changed or cancelled when f_92062_ is set or m_5833_ is true.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91066_.f_92062_ || minecraft.f_91074_.m_5833_()) {
            return;
        }

        ItemStack stack = minecraft.f_91074_.m_21205_();
        boolean currentIsFirstAidKit = stack.m_41720_() instanceof AnimatedFirstAidKitItem;
        boolean renderedIsFirstAidKit = event.getItemStack().m_41720_() instanceof AnimatedFirstAidKitItem;

        // With no kit in the main hand, only a pass whose own stack is a kit, e.g. a kit in the
        // off hand, is cancelled.
        if (!currentIsFirstAidKit) {
            if (renderedIsFirstAidKit) {
                event.setCanceled(true);
            }
            invalidateEquipForRender(minecraft);
            return;
        }

        synchronizeEquipForRender(minecraft, stack);

        // Both hand passes are cancelled while a kit is held, and only the main-hand pass draws
        // it, so the off hand is not shown.
        event.setCanceled(true);
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        // The push and pop keep the view-model offset from leaking into later rendering on the
        // same pose stack.
        poseStack.m_85836_();
        poseStack.m_85837_(VIEWMODEL_BASE_X, VIEWMODEL_BASE_Y, VIEWMODEL_BASE_Z);
        renderer().m_108829_(
            stack,
            ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
            poseStack,
            event.getMultiBufferSource(),
            event.getPackedLight(),
            OverlayTexture.f_118083_
        );
        poseStack.m_85849_();
    }

    /**
     * Clearing wasUsingFirstAidKit makes the next tick treat ongoing use as a new start, which
     * opens a new sound session.
     */
    public static void cancelUseEffects() {
        Minecraft minecraft = Minecraft.m_91087_();
        stopFirstAidKitSounds(minecraft);
        wasUsingFirstAidKit = false;
    }

    /**
     * Stops each of the seven kit sounds on the PLAYERS source, then closes the session.
     */
    private static void stopFirstAidKitSounds(Minecraft minecraft) {
        if (minecraft == null || !firstAidSoundSessionActive) {
            return;
        }

        minecraft.m_91106_().m_120386_(SASurvivalSounds.FIRST_AID_KIT_OPEN.get().m_11660_(), SoundSource.PLAYERS);
        minecraft.m_91106_().m_120386_(SASurvivalSounds.BANDAGE_1.get().m_11660_(), SoundSource.PLAYERS);
        minecraft.m_91106_().m_120386_(SASurvivalSounds.BANDAGE_2.get().m_11660_(), SoundSource.PLAYERS);
        minecraft.m_91106_().m_120386_(SASurvivalSounds.BANDAGE_USE_1.get().m_11660_(), SoundSource.PLAYERS);
        minecraft.m_91106_().m_120386_(SASurvivalSounds.BANDAGE_USE_2.get().m_11660_(), SoundSource.PLAYERS);
        minecraft.m_91106_().m_120386_(SASurvivalSounds.BANDAGE_USE_3.get().m_11660_(), SoundSource.PLAYERS);
        minecraft.m_91106_().m_120386_(SASurvivalSounds.BANDAGE_USE_4.get().m_11660_(), SoundSource.PLAYERS);
        firstAidSoundSessionActive = false;
    }

    /**
     * viewModelInstanceGeneration is left untouched, so instance ids keep rising across resets.
     */
    private static void resetTracking() {
        lastMainHandStack = ItemStack.f_41583_;
        lastSelectedSlot = -1;
        lastMainHandCount = 0;
        drawTicks = 0;
        postUseDrawDelayTicks = 0;
        wasUsingFirstAidKit = false;
        firstAidSoundSessionActive = false;
    }

    /**
     * The holder class creates the renderer when renderer() first runs, not when this handler
     * class loads.
     */
    private static FirstAidKitItemRenderer renderer() {
        return RendererHolder.INSTANCE;
    }

    private static final class RendererHolder {
        private static final FirstAidKitItemRenderer INSTANCE = new FirstAidKitItemRenderer();
    }
}
