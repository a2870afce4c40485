/*
 * A client-only Forge event handler that drives how armor plate items look in first person,
 * through a state machine kept in static fields. Each client tick and each hand render compare the
 * main-hand stack and selected slot with a tracked count-one copy. A newly held plate starts a
 * timed draw. Leaving or swapping it either goes idle at once or, if a prepared session is open,
 * starts a timed end animation that keeps showing a copy of the old plate. The public request
 * methods open, advance and close a session, and the interaction-key hook cancels use input that
 * the current state forbids. onRenderHand cancels vanilla hand rendering for plates and draws the
 * chosen stack itself with an eased offset; login, logout and a missing player or level reset all
 * state.
 */
package com.talnetro.sa_combat.client.armorplate;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_combat.item.ArmorPlateItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ArmorPlateViewModelHandler {
    /**
     * DRAW_TICKS sets both the length of the draw ease and the delay before setIdle; END_TICKS
     * sets how long the end copy is shown; INITIAL_STAY_TICKS sets how long a session must wait
     * before a use click may start.
     */
    private static final int DRAW_TICKS = 21;
    private static final int END_TICKS = 25;
    private static final int INITIAL_STAY_TICKS = 28;

    /**
     * Local view-model tuning.
     *
     * These are not world-space coordinates. They move this plate's first-person model
     * only. Other weapons/items still use Minecraft's normal first-person hand pose.
     */
    private static final double VIEWMODEL_BASE_X = 0.00D;
    /**
     * These base offsets are applied first in onRenderHand; the equip and draw offsets are added
     * on top.
     */
    private static final double VIEWMODEL_BASE_Y = -0.360D;
    private static final double VIEWMODEL_BASE_Z = -0.960D;

    /**
     * trackedStack is a count-one copy of the held plate, and trackedSlot is its hotbar slot;
     * EMPTY and -1 mean nothing is tracked.
     */
    private static ItemStack trackedStack = ItemStack.f_41583_;
    private static int trackedSlot = -1;
    /**
     * drawTicks counts down after a fresh draw, and reaching zero sets the current stack idle;
     * readyForUseClick is set by the tick only after the stay has run out and the use key is up.
     */
    private static int drawTicks;
    private static boolean preparedSession;
    private static boolean readyForUseClick;
    private static int initialStayTicks;

    /**
     * While endingTicks is above zero, endingStack is drawn instead of the held item and all slot
     * tracking pauses.
     */
    private static ItemStack endingStack = ItemStack.f_41583_;
    private static int endingSourceSlot = -1;
    private static int endingTicks;

    private ArmorPlateViewModelHandler() {}

    /**
     * Starts a prepared session with the initial stay animation.
     */
    public static void requestInitialStay(ItemStack stack) {
        if (!isPlate(stack)) {
            return;
        }

        // Any running end animation is dropped and its stack set idle before the session is bound
        // to the stack now held.
        cancelEnding();
        trackCurrentStack(stack);
        preparedSession = true;
        readyForUseClick = false;
        initialStayTicks = INITIAL_STAY_TICKS;
        drawTicks = 0;
        // The mode numbers passed to play are 2 here, 1 on a fresh draw, 3 on a use click and 4 on
        // an end; canStartUseClick accepts modes 2 and 3.
        ArmorPlateItem.play(stack, 2);
    }

    /**
     * USE is allowed only after the initial stay has run out and the use key was released.
     */
    public static boolean canStartUseClick(ItemStack stack) {
        // Example: after requestInitialStay, the stay counts 28 ticks down to zero, and a later
        // tick with the use key up sets readyForUseClick; only then, with no end running and mode
        // 2 or 3, does this return true.
        return isPlate(stack)
                && preparedSession
                && readyForUseClick
                && initialStayTicks == 0
                && endingTicks == 0
                && (ArmorPlateItem.getMode(stack) == 2
                || ArmorPlateItem.getMode(stack) == 3);
    }

    public static void requestUseClick(ItemStack stack) {
        if (!canStartUseClick(stack)) {
            return;
        }
        cancelEnding();
        trackCurrentStack(stack);
        preparedSession = true;
        // Clearing readyForUseClick means another use click must wait until the tick sees the key
        // released again.
        readyForUseClick = false;
        initialStayTicks = 0;
        drawTicks = 0;
        ArmorPlateItem.play(stack, 3);
    }

    /**
     * Closes the current session and plays the end animation without re-drawing the plate.
     */
    public static void requestEnd(ItemStack stack) {
        if (!isPlate(stack)) {
            return;
        }
        // The tracked copy is left in place here; finishEnd clears it once the end animation has
        // run out.
        preparedSession = false;
        readyForUseClick = false;
        initialStayTicks = 0;
        drawTicks = 0;
        beginEnd(stack);
    }

    @SubscribeEvent
    public static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        resetAll();
    }

    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        resetAll();
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        // Only the use-item key is examined; attack and pick inputs pass through.
        if (!event.isUseItem()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // The event is left alone without a player, without a plate in the main hand, or when
        // m_6144_ returns true.
        if (mc.f_91074_ == null || !isPlate(mc.f_91074_.m_21205_()) || mc.f_91074_.m_6144_()) {
            return;
        }

        // Use is blocked for the whole end animation, and during an open session until
        // canStartUseClick allows it; with no session open, the input goes through.
        if (endingTicks > 0 || preparedSession && !canStartUseClick(mc.f_91074_.m_21205_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so each state counter moves once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            resetAll();
            return;
        }

        ItemStack current = mc.f_91074_.m_21205_();
        int currentSlot = mc.f_91074_.m_150109_().f_35977_;

        // During an end animation nothing else is tracked; on its last tick finishEnd sets the
        // copy idle and draws whatever plate is held at that moment.
        if (endingTicks > 0) {
            endingTicks--;
            if (endingTicks == 0) {
                finishEnd(current, currentSlot);
            }
            return;
        }

        if (!isPlate(current)) {
            handleStackLeftHand(current, currentSlot);
            return;
        }

        if (!isPlate(trackedStack)) {
            beginFreshDraw(current, currentSlot);
            return;
        }

        // A different item or a different slot counts as a change, even if both are plates; the
        // same item in the same slot keeps its state, and the tracked copy is refreshed from the
        // live stack.
        if (!sameTrackedTypeAndSlot(current, currentSlot, trackedStack, trackedSlot)) {
            handleTrackedStackChange(current, currentSlot);
            return;
        }

        trackedStack = visualCopy(current);

        if (preparedSession) {
            // With INITIAL_STAY_TICKS at 28, the earliest readyForUseClick can be set is the 29th
            // tick after requestInitialStay, and only when the use key is up on that tick.
            if (initialStayTicks > 0) {
                initialStayTicks--;
            } else if (!mc.f_91066_.f_92095_.m_90857_()) {
                readyForUseClick = true;
            }
        }

        if (drawTicks > 0) {
            drawTicks--;
            if (drawTicks == 0) {
                // setIdle is applied to the live held stack rather than the tracked copy.
                ArmorPlateItem.setIdle(current);
            }
        }
    }

    /**
     * Replaces the vanilla first-person hand rendering while a plate is held or closing.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is changed when there is no player or level, or when either of the two flag
        // checks is true.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91066_.f_92062_ || mc.f_91074_.m_5833_()) {
            return;
        }

        ItemStack current = mc.f_91074_.m_21205_();
        int currentSlot = mc.f_91074_.m_150109_().f_35977_;
        // Running the tick-side checks here picks up a slot switch made between ticks before the
        // frame is drawn.
        synchronizeForRender(current, currentSlot);

        // The end copy takes priority, then a held plate; anything else gives EMPTY.
        ItemStack displayStack = endingTicks > 0
                ? endingStack
                : isPlate(current) ? current : ItemStack.f_41583_;

        if (displayStack.m_41619_()) {
            // With nothing to show, only an event whose own stack is a plate is cancelled, so
            // other items keep vanilla rendering.
            if (event.getItemStack().m_41720_() instanceof ArmorPlateItem) {
                event.setCanceled(true);
            }
            return;
        }

        // Both hands are cancelled but only the main-hand event draws, so the plate is drawn once
        // per frame.
        event.setCanceled(true);
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();

        // The smoothstep t²(3−2t) eases the draw in; for example, drawTicks 21 gives t 0 and ease
        // 0, drawTicks 7 gives t 2/3 and ease 20/27 ≈ 0.74, and 0 or an active end gives full
        // ease.
        double drawEase = 1.0D;
        if (drawTicks > 0 && endingTicks == 0) {
            double t = 1.0D - ((double) drawTicks / (double) DRAW_TICKS);
            t = Math.max(0.0D, Math.min(1.0D, t));
            drawEase = t * t * (3.0D - 2.0D * t);
        }

        double drawOffset = 1.0D - drawEase;
        // At the start of a draw the offset is 1, which moves the model by (+0.035, −0.16, +0.035)
        // from the base; each unit of equip progress also lowers it by 0.6.
        poseStack.m_85837_(
                VIEWMODEL_BASE_X + drawOffset * 0.035D,
                VIEWMODEL_BASE_Y - event.getEquipProgress() * 0.600D - drawOffset * 0.160D,
                VIEWMODEL_BASE_Z + drawOffset * 0.035D
        );

        renderer().m_108829_(
                displayStack,
                ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                poseStack,
                event.getMultiBufferSource(),
                event.getPackedLight(),
                OverlayTexture.f_118083_
        );
        // This pop balances the push above, so the event's pose stack is returned unchanged.
        poseStack.m_85849_();
    }

    /**
     * Runs the tick-side slot checks before rendering, so a switched item is picked up
     * without waiting for the next client tick.
     */
    private static void synchronizeForRender(ItemStack current, int currentSlot) {
        // During an end animation the tracked state is frozen; only the tick may end it.
        if (endingTicks > 0) {
            return;
        }

        if (!isPlate(current)) {
            handleStackLeftHand(current, currentSlot);
            return;
        }

        if (!isPlate(trackedStack)) {
            beginFreshDraw(current, currentSlot);
            return;
        }

        if (!sameTrackedTypeAndSlot(current, currentSlot, trackedStack, trackedSlot)) {
            handleTrackedStackChange(current, currentSlot);
            return;
        }

        trackedStack = visualCopy(current);
    }

    /**
     * The holder class builds the single shared renderer the first time it is accessed, not when
     * this handler is loaded.
     */
    private static ArmorPlateItemRenderer renderer() {
        return RendererHolder.INSTANCE;
    }

    private static final class RendererHolder {
        private static final ArmorPlateItemRenderer INSTANCE = new ArmorPlateItemRenderer();
    }

    private static void handleStackLeftHand(ItemStack current, int currentSlot) {
        if (!isPlate(trackedStack)) {
            return;
        }
        // An open session closes through the end animation on the tracked copy; otherwise the copy
        // is set idle and forgotten at once.
        if (preparedSession) {
            beginEnd(trackedStack);
        } else {
            ArmorPlateItem.setIdle(trackedStack);
            clearTracked();
        }
    }

    private static void handleTrackedStackChange(ItemStack current, int currentSlot) {
        // The old copy and session flag must be saved before clearTracked wipes them; with a
        // session open, the old plate plays its end and finishEnd later draws the new one, and
        // without one the new plate is drawn now.
        ItemStack previous = trackedStack;
        boolean mustClose = preparedSession;
        clearTracked();
        if (mustClose) {
            beginEnd(previous);
        } else if (isPlate(current)) {
            beginFreshDraw(current, currentSlot);
        }
    }

    private static void beginFreshDraw(ItemStack stack, int slot) {
        if (!isPlate(stack)) {
            return;
        }
        trackedStack = visualCopy(stack);
        trackedSlot = slot;
        // A fresh draw always starts outside any session; only requestInitialStay opens one.
        preparedSession = false;
        readyForUseClick = false;
        initialStayTicks = 0;
        drawTicks = DRAW_TICKS;
        advanceViewModelInstance(stack);
        ArmorPlateItem.play(stack, 1);
    }

    private static void beginEnd(ItemStack stack) {
        if (!isPlate(stack)) {
            return;
        }
        // The count-one copy lets the end animation keep showing the old plate after the held
        // stack changes or empties.
        endingStack = stack.m_41777_();
        endingStack.m_41764_(1);
        Minecraft mc = Minecraft.m_91087_();
        // The selected slot is read live, with trackedSlot as the fallback when there is no
        // player.
        endingSourceSlot = mc.f_91074_ == null ? trackedSlot : mc.f_91074_.m_150109_().f_35977_;
        endingTicks = END_TICKS;
        preparedSession = false;
        readyForUseClick = false;
        initialStayTicks = 0;
        drawTicks = 0;
        ArmorPlateItem.play(endingStack, 4);
    }

    private static void finishEnd(ItemStack current, int currentSlot) {
        ItemStack finishedStack = endingStack;
        // Example: leave a plate in slot 0 with a session open and select a plate in slot 1; the
        // first plate shows its end for 25 ticks, then this sets it idle and starts a fresh draw
        // of the second.
        ArmorPlateItem.setIdle(finishedStack);
        endingStack = ItemStack.f_41583_;
        endingSourceSlot = -1;
        endingTicks = 0;
        clearTracked();

        if (isPlate(current)) {
            beginFreshDraw(current, currentSlot);
        }
    }

    private static void cancelEnding() {
        if (isPlate(endingStack)) {
            ArmorPlateItem.setIdle(endingStack);
        }
        endingStack = ItemStack.f_41583_;
        endingSourceSlot = -1;
        endingTicks = 0;
    }

    private static void trackCurrentStack(ItemStack stack) {
        Minecraft mc = Minecraft.m_91087_();
        trackedStack = visualCopy(stack);
        // Without a player, the previously tracked slot is kept.
        trackedSlot = mc.f_91074_ == null ? trackedSlot : mc.f_91074_.m_150109_().f_35977_;
    }

    private static void clearTracked() {
        trackedStack = ItemStack.f_41583_;
        trackedSlot = -1;
        drawTicks = 0;
        preparedSession = false;
        readyForUseClick = false;
        initialStayTicks = 0;
    }

    private static void resetAll() {
        ArmorPlateItem.setIdle(trackedStack);
        ArmorPlateItem.setIdle(endingStack);
        clearTracked();
        cancelEnding();
    }

    private static boolean sameTrackedTypeAndSlot(ItemStack first, int firstSlot, ItemStack second, int secondSlot) {
        // Only the slot and the Item instance are compared, so a change in count or data on the
        // same plate keeps the session.
        return isPlate(first)
                && isPlate(second)
                && firstSlot == secondSlot
                && first.m_41720_() == second.m_41720_();
    }

    private static boolean isPlate(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof ArmorPlateItem;
    }

    private static ItemStack visualCopy(ItemStack stack) {
        if (!isPlate(stack)) {
            return ItemStack.f_41583_;
        }
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(1);
        return copy;
    }

    /**
     * Generation counter per plate tier, bumped on every fresh draw so each draw
     * gets a new render instance id.
     */
    private static final int[] VIEWMODEL_INSTANCE_GENERATIONS = new int[3];

    private static void advanceViewModelInstance(ItemStack stack) {
        if (!isPlate(stack)) {
            return;
        }
        ArmorPlateItem plate = (ArmorPlateItem) stack.m_41720_();
        // The tier is clamped to the range 0..2, so tier 1 maps to 0, tier 3 to 2, tier 5 to 2,
        // and tier 0 or below to 0.
        int tierIndex = Math.max(0, Math.min(VIEWMODEL_INSTANCE_GENERATIONS.length - 1, plate.getTier() - 1));
        VIEWMODEL_INSTANCE_GENERATIONS[tierIndex]++;
    }

    static long getRenderInstanceId(ArmorPlateItem plate) {
        int tierIndex = Math.max(0, Math.min(VIEWMODEL_INSTANCE_GENERATIONS.length - 1, plate.getTier() - 1));
        // The generation is widened as unsigned, so an int that wraps past Integer.MAX_VALUE still
        // gives a rising value in the low 32 bits.
        long generation = Integer.toUnsignedLong(VIEWMODEL_INSTANCE_GENERATIONS[tierIndex]);
        // The fixed base has the tier index added at bit 32 and the generation in the low bits;
        // for example, tier 2 with generation 5 gives the base plus 4294967296 plus 5, so each
        // tier and each fresh draw gets its own id.
        return -9223372036849532928L + ((long) tierIndex << 32) + generation;
    }
}
