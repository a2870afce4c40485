/*
 * Runs the first-person bandage view model on the client from two Forge events that share static
 * tracking state. The client tick compares the main-hand stack and selected slot with the last
 * ones seen, and a change starts a fresh draw animation. The tick also follows an item use in
 * progress, playing timed sounds from its elapsed ticks. A finished use, seen as a count drop or a
 * flag from AnimatedBandageItem, schedules a redraw one tick later; a draw that runs its full
 * length returns the stack to idle. The hand-render event repeats the change check so a swap shows
 * within the same frame. It then cancels vanilla hand rendering and draws the bandage through a
 * single BandageItemRenderer at a fixed offset.
 */
package com.talnetro.sa_survival.client.bandage;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_survival.item.common.AnimatedBandageItem;
import com.talnetro.sa_survival.registry.SASurvivalSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.sounds.SoundEvent;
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

/**
 * Controls the first-person bandage view model and smooth idle auto-return.
 * <p>
 * {@link RenderHandEvent} cancels the vanilla hand and re-renders the animated
 * bandage through GeckoLib's {@link BandageItemRenderer}. Equip/reset pulses are
 * emitted only on real item or slot changes so animation does not restart every frame.
 */
@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BandageViewModelHandler {

    /**
     * Ticks a fresh draw lasts before the stack is set idle, counted only on ticks that are not in
     * use or waiting to redraw.
     */
    private static final int DRAW_TICKS = 26;
    private static final int POST_USE_DRAW_DELAY_TICKS = 1;
    /**
     * Elapsed-use ticks at which each sound fires; each sound has its own bit in
     * playedUseSoundMask so it plays at most once per use.
     */
    private static final int BANDAGE_SOUND_USE_1_TICK = 14;
    private static final int BANDAGE_SOUND_USE_2_TICK = 29;
    private static final int BANDAGE_SOUND_USE_3_TICK = 44;
    private static final int BANDAGE_SOUND_FINISH_TICK = 49;
    private static final int BANDAGE_SOUND_USE_1_MASK = 1;
    private static final int BANDAGE_SOUND_USE_2_MASK = 1 << 1;
    private static final int BANDAGE_SOUND_USE_3_MASK = 1 << 2;
    private static final int BANDAGE_SOUND_FINISH_MASK = 1 << 3;
    /**
     * Base first-person translation; equip progress lowers Y further.
     */
    private static final double VIEWMODEL_BASE_X = 0.34D;
    private static final double VIEWMODEL_BASE_Y = -0.36D;
    private static final double VIEWMODEL_BASE_Z = -0.96D;

    /**
     * Tracked main-hand state; slot -1 with the empty stack means nothing is tracked, which
     * invalidateEquipForRender relies on.
     */
    private static ItemStack lastMainHandStack = ItemStack.f_41583_;
    private static int lastSelectedSlot = -1;
    private static int lastMainHandCount = 0;
    private static int drawTicks = 0;
    private static int postUseDrawDelayTicks = 0;
    private static boolean wasUsingBandage = false;
    private static boolean bandageSoundSessionActive = false;
    /**
     * Bits of the sounds already played this use; previousUseElapsedTicks is -1 before the first
     * sample.
     */
    private static int playedUseSoundMask = 0;
    private static int previousUseElapsedTicks = -1;
    /**
     * One generation counter per bandage type, indexed by ordinal and raised on every fresh draw.
     */
    private static final int[] VIEWMODEL_INSTANCE_GENERATIONS =
            new int[AnimatedBandageItem.BandageType.values().length];

    private BandageViewModelHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Acts only in the END phase, so the state advances once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            stopBandageSounds(minecraft);
            resetTracking();
            return;
        }

        ItemStack currentStack = minecraft.f_91074_.m_21205_();
        // When the held item is no longer a bandage, the previously tracked stack is idled and
        // pending post-use redraws are dropped before tracking is cleared.
        if (!(currentStack.m_41720_() instanceof AnimatedBandageItem)) {
            stopBandageSounds(minecraft);
            AnimatedBandageItem.setIdle(lastMainHandStack);
            AnimatedBandageItem.clearPendingPostUseDraws();
            resetTracking();
            return;
        }

        int currentSelectedSlot = minecraft.f_91074_.m_150109_().f_35977_;
        int currentCount = currentStack.m_41613_();
        // A change means a different slot or item; a count change alone is not one, so using up
        // one bandage does not restart the draw.
        boolean changedStack = currentSelectedSlot != lastSelectedSlot
                || currentStack.m_41720_() != lastMainHandStack.m_41720_();
        boolean sameTrackedStackType = !changedStack
                && currentSelectedSlot == lastSelectedSlot
                && currentStack.m_41720_() == lastMainHandStack.m_41720_();
        // Counts a finished use when slot and item are unchanged and the count fell, e.g. 3 last
        // tick and 2 now; a last count of 0 never counts.
        boolean countDecreased = sameTrackedStackType
                && lastMainHandCount > 0
                && currentCount < lastMainHandCount;
        boolean usingBandage = minecraft.f_91074_.m_6117_()
                && minecraft.f_91074_.m_7655_() == InteractionHand.MAIN_HAND
                && minecraft.f_91074_.m_21211_().m_41720_() instanceof AnimatedBandageItem;
        boolean startedUsingBandage = !wasUsingBandage && usingBandage;

        // Leaving a use stops its sounds and rewinds the timeline; starting one marks a sound
        // session so a later stop really stops.
        if (wasUsingBandage && !usingBandage) {
            stopBandageSounds(minecraft);
            resetBandageSoundTimeline();
        }
        if (startedUsingBandage) {
            bandageSoundSessionActive = true;
            resetBandageSoundTimeline();
        }
        wasUsingBandage = usingBandage;

        // The old stack is idled before it is replaced; the new one gets a fresh draw only if it
        // is not already being used.
        if (changedStack) {
            stopBandageSounds(minecraft);
            AnimatedBandageItem.setIdle(lastMainHandStack);
            lastMainHandStack = currentStack;
            lastSelectedSlot = currentSelectedSlot;
            lastMainHandCount = currentCount;
            postUseDrawDelayTicks = 0;
            if (!usingBandage) {
                beginFreshDraw(currentStack);
            }
        }

        // While in use, draw and redraw timers stay at zero. Elapsed ticks are the stack's
        // m_41779_ value minus the player's m_21212_ value, clamped at 0. For example 60 − 46 = 14
        // reaches BANDAGE_SOUND_USE_1_TICK.
        if (usingBandage) {
            drawTicks = 0;
            postUseDrawDelayTicks = 0;
            int elapsedUseTicks = Math.max(0, currentStack.m_41779_() - minecraft.f_91074_.m_21212_());
            tickBandageSoundTimeline(minecraft, elapsedUseTicks);
            lastMainHandCount = currentCount;
            return;
        }

        // consumePostUseDraw is called every non-use tick and its result combined with the count
        // drop.
        boolean completionHookRequested = AnimatedBandageItem.consumePostUseDraw(currentStack);
        boolean completedUse = countDecreased || completionHookRequested;

        // After a finished use the redraw waits POST_USE_DRAW_DELAY_TICKS: use ends at tick T, the
        // delay is set to 1, and at T+1 it reaches 0 and beginFreshDraw runs.
        if (completedUse) {
            drawTicks = 0;
            postUseDrawDelayTicks = POST_USE_DRAW_DELAY_TICKS;
            lastMainHandCount = currentCount;
            return;
        }

        if (postUseDrawDelayTicks > 0) {
            postUseDrawDelayTicks--;
            lastMainHandCount = currentCount;
            if (postUseDrawDelayTicks == 0) {
                beginFreshDraw(currentStack);
            }
            return;
        }

        if (AnimatedBandageItem.getMode(currentStack) == 2) {
            stopBandageSounds(minecraft);
            AnimatedBandageItem.setIdle(currentStack);
        }

        // The draw countdown: 26 non-use ticks after beginFreshDraw the stack is set idle.
        if (drawTicks > 0) {
            drawTicks--;
            if (drawTicks == 0) {
                AnimatedBandageItem.setIdle(currentStack);
            }
        }

        // Recorded every tick so the next tick's count comparison sees this tick's count.
        lastMainHandCount = currentCount;
    }

    /**
     * Same change test as the tick, run per frame, so a slot switch starts its draw before the
     * next tick. The tick then sees no change and does not restart it.
     */
    private static void synchronizeEquipForRender(Minecraft minecraft, ItemStack currentStack) {
        int currentSelectedSlot = minecraft.f_91074_.m_150109_().f_35977_;
        boolean changedStack = currentSelectedSlot != lastSelectedSlot
                || currentStack.m_41720_() != lastMainHandStack.m_41720_();
        if (!changedStack) {
            return;
        }

        stopBandageSounds(minecraft);
        AnimatedBandageItem.setIdle(lastMainHandStack);
        lastMainHandStack = currentStack;
        lastSelectedSlot = currentSelectedSlot;
        lastMainHandCount = currentStack.m_41613_();
        drawTicks = 0;
        postUseDrawDelayTicks = 0;

        boolean usingBandage = minecraft.f_91074_.m_6117_()
                && minecraft.f_91074_.m_7655_() == InteractionHand.MAIN_HAND
                && minecraft.f_91074_.m_21211_().m_41720_() instanceof AnimatedBandageItem;
        if (!usingBandage) {
            beginFreshDraw(currentStack);
        }
    }

    /**
     * Returns early when nothing is tracked, so holding a non-bandage does not call setIdle and
     * clearPendingPostUseDraws every frame.
     */
    private static void invalidateEquipForRender(Minecraft minecraft) {
        if (lastSelectedSlot == -1 && lastMainHandStack.m_41619_()) {
            return;
        }

        stopBandageSounds(minecraft);
        AnimatedBandageItem.setIdle(lastMainHandStack);
        AnimatedBandageItem.clearPendingPostUseDraws();
        resetTracking();
    }

    /**
     * The generation is raised before play(stack, 1), so the new draw gets a new render instance
     * id.
     */
    private static void beginFreshDraw(ItemStack stack) {
        advanceViewModelInstance(stack);
        drawTicks = DRAW_TICKS;
        AnimatedBandageItem.play(stack, 1);
    }

    private static void advanceViewModelInstance(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof AnimatedBandageItem bandage)) {
            return;
        }

        int typeIndex = bandage.getBandageType().ordinal();
        VIEWMODEL_INSTANCE_GENERATIONS[typeIndex]++;
    }

    /**
     * The type index is shifted into the upper 32 bits and the generation, read unsigned, fills
     * the lower 32. Each type and generation pair gives a distinct id: type 1 at generation 3 is
     * the constant plus 2^32 plus 3.
     */
    static long getRenderInstanceId(AnimatedBandageItem bandage) {
        int typeIndex = bandage.getBandageType().ordinal();
        long generation = Integer.toUnsignedLong(VIEWMODEL_INSTANCE_GENERATIONS[typeIndex]);
        return -9223372036850581504L + ((long) typeIndex << 32) + generation;
    }

    /**
     * No-op hook; equip pulses are driven by real stack or slot changes from the
     * client tick, not every frame.
     */
    public static void handleAnimationInstruction(String instructions) {
        // Intentionally empty.
    }

    /**
     * HIGHEST priority lets it cancel vanilla hand rendering before lower-priority listeners run;
     * in the listed player and option states it returns and leaves vanilla rendering alone.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null
                || minecraft.f_91073_ == null
                || minecraft.f_91066_.f_92062_
                || minecraft.f_91074_.m_5833_()) {
            return;
        }

        ItemStack stack = minecraft.f_91074_.m_21205_();
        boolean currentIsAnimated = stack.m_41720_() instanceof AnimatedBandageItem;
        boolean renderedStackIsAnimated = event.getItemStack().m_41720_() instanceof AnimatedBandageItem;
        // If the frame's stack is still a bandage but the main hand no longer holds one, that
        // frame is cancelled too, and tracking is dropped.
        if (!currentIsAnimated) {
            if (renderedStackIsAnimated) {
                event.setCanceled(true);
            }
            invalidateEquipForRender(minecraft);
            return;
        }

        synchronizeEquipForRender(minecraft, stack);
        // Both hands' events are cancelled while a bandage is held, but only the main-hand event
        // draws, so the off hand is not rendered.
        event.setCanceled(true);

        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        // Push and pop bracket the offset. Equip progress 0.5 gives Y = −0.36 − 0.30 = −0.66.
        poseStack.m_85836_();
        poseStack.m_85837_(
                VIEWMODEL_BASE_X,
                VIEWMODEL_BASE_Y - event.getEquipProgress() * 0.60D,
                VIEWMODEL_BASE_Z);
        renderer().m_108829_(stack, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, poseStack,
                event.getMultiBufferSource(), event.getPackedLight(), OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    /**
     * A first sample or elapsed ticks going backwards, which means a new use, clears the played
     * bits and treats the previous tick as −1.
     */
    private static void tickBandageSoundTimeline(Minecraft minecraft, int elapsedUseTicks) {
        if (minecraft == null || minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        int previous = previousUseElapsedTicks;
        if (previous < 0 || elapsedUseTicks < previous) {
            previous = -1;
            playedUseSoundMask = 0;
        }

        playTimelineSoundIfCrossed(minecraft, previous, elapsedUseTicks, BANDAGE_SOUND_USE_1_TICK, BANDAGE_SOUND_USE_1_MASK, SASurvivalSounds.BANDAGE_USE_1.get(), 0.88F);
        playTimelineSoundIfCrossed(minecraft, previous, elapsedUseTicks, BANDAGE_SOUND_USE_2_TICK, BANDAGE_SOUND_USE_2_MASK, SASurvivalSounds.BANDAGE_USE_2.get(), 0.88F);
        playTimelineSoundIfCrossed(minecraft, previous, elapsedUseTicks, BANDAGE_SOUND_USE_3_TICK, BANDAGE_SOUND_USE_3_MASK, SASurvivalSounds.BANDAGE_USE_3.get(), 0.88F);
        playTimelineSoundIfCrossed(minecraft, previous, elapsedUseTicks, BANDAGE_SOUND_FINISH_TICK, BANDAGE_SOUND_FINISH_MASK, SASurvivalSounds.BANDAGE_2.get(), 0.82F);

        previousUseElapsedTicks = elapsedUseTicks;
    }

    /**
     * Fires when the target lies in (previousTick, currentTick] and its bit is clear. Going 13 →
     * 14 plays the tick-14 sound; the next tick, previous is 14, so it is skipped. A jump from 12
     * to 16 still plays it once.
     */
    private static void playTimelineSoundIfCrossed(Minecraft minecraft, int previousTick, int currentTick, int targetTick,
            int soundMask, SoundEvent sound, float volume) {
        if ((playedUseSoundMask & soundMask) != 0) {
            return;
        }
        if (currentTick < targetTick || previousTick >= targetTick) {
            return;
        }

        playedUseSoundMask |= soundMask;
        // Marks the session active so stopBandageSounds will stop what is started here.
        bandageSoundSessionActive = true;
        minecraft.f_91073_.m_7785_(
                minecraft.f_91074_.m_20185_(),
                minecraft.f_91074_.m_20186_(),
                minecraft.f_91074_.m_20189_(),
                sound,
                SoundSource.PLAYERS,
                volume,
                1.0F,
                false);
    }

    private static void resetBandageSoundTimeline() {
        playedUseSoundMask = 0;
        previousUseElapsedTicks = -1;
    }

    /** Stops client-side bandage use effects. */
    public static void cancelUseEffects() {
        Minecraft minecraft = Minecraft.m_91087_();
        stopBandageSounds(minecraft);
        resetBandageSoundTimeline();
        wasUsingBandage = false;
    }

    /**
     * Does nothing unless a session is active. It then stops six bandage sound ids in the PLAYERS
     * source and clears the flag.
     */
    private static void stopBandageSounds(Minecraft minecraft) {
        if (minecraft == null || !bandageSoundSessionActive) {
            return;
        }

        minecraft.m_91106_().m_120386_(SASurvivalSounds.BANDAGE_1.get().m_11660_(), SoundSource.PLAYERS);
        minecraft.m_91106_().m_120386_(SASurvivalSounds.BANDAGE_2.get().m_11660_(), SoundSource.PLAYERS);
        minecraft.m_91106_().m_120386_(SASurvivalSounds.BANDAGE_USE_1.get().m_11660_(), SoundSource.PLAYERS);
        minecraft.m_91106_().m_120386_(SASurvivalSounds.BANDAGE_USE_2.get().m_11660_(), SoundSource.PLAYERS);
        minecraft.m_91106_().m_120386_(SASurvivalSounds.BANDAGE_USE_3.get().m_11660_(), SoundSource.PLAYERS);
        minecraft.m_91106_().m_120386_(SASurvivalSounds.BANDAGE_USE_4.get().m_11660_(), SoundSource.PLAYERS);
        bandageSoundSessionActive = false;
    }

    /**
     * Clears the session flag without stopping sounds; every shown caller stops sounds first.
     */
    private static void resetTracking() {
        lastMainHandStack = ItemStack.f_41583_;
        lastSelectedSlot = -1;
        lastMainHandCount = 0;
        drawTicks = 0;
        postUseDrawDelayTicks = 0;
        wasUsingBandage = false;
        bandageSoundSessionActive = false;
        resetBandageSoundTimeline();
    }

    private static BandageItemRenderer renderer() {
        return RendererHolder.INSTANCE;
    }

    /**
     * The nested holder creates the single BandageItemRenderer on the first renderer() call, not
     * when the handler class loads.
     */
    private static final class RendererHolder {
        private static final BandageItemRenderer INSTANCE = new BandageItemRenderer();
    }
}
