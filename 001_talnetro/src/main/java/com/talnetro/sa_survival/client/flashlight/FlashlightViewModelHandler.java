/*
 * Tracks a flashlight in the player's main hand and draws it in first person in place of the
 * vanilla hand, timing the draw, toggle and holster animations with per-tick counters. The client
 * tick and render-hand handlers use the same change test, so whichever runs first after a switch
 * starts the draw. Switching away starts a holster phase that keeps rendering a copy of the old
 * stack until its counter reaches zero. All state is static, and it is reset on login, on logout
 * and while there is no player or level. renderInstanceGeneration is bumped on every draw, holster
 * and reset so that getRenderInstanceId changes.
 */
package com.talnetro.sa_survival.client.flashlight;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_survival.client.renderer.FlashlightItemRenderer;
import com.talnetro.sa_survival.item.common.FlashlightItem;
import com.talnetro.sa_survival.registry.SASurvivalSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders the first-person flashlight view model and drives its draw, toggle and holster animations.
 */
@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class FlashlightViewModelHandler {
    /**
     * Durations are counted in client ticks, decremented once per END-phase tick.
     */
    private static final int DRAW_TICKS = 22;
    private static final int CLICK_TICKS = 11;
    private static final int END_TICKS = 22;
    /**
     * Base first-person translation. equipProgress lowers Y by 0.6 per unit.
     */
    private static final double VIEWMODEL_BASE_X = -0.20D;
    private static final double VIEWMODEL_BASE_Y = -0.36D;
    private static final double VIEWMODEL_BASE_Z = -0.96D;

    /**
     * Holds a one-item copy, not the live stack. Changes are detected by item type and slot, not
     * by stack identity.
     */
    private static ItemStack trackedStack = ItemStack.f_41583_;
    private static ItemStack endingStack = ItemStack.f_41583_;
    /**
     * -1 means nothing is tracked.
     */
    private static int trackedSlot = -1;
    private static int drawTicks;
    private static int clickTicks;
    private static int endTicks;
    /**
     * May wrap around. getRenderInstanceId reads it as unsigned.
     */
    private static int renderInstanceGeneration;

    private FlashlightViewModelHandler() {
    }

    /**
     * Plays the on/off animation when the flashlight is held in the main hand,
     * otherwise only the toggle sound.
     */
    public static void playToggle(ItemStack stack, boolean on) {
        if (!isFlashlight(stack)) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }
        // If the main hand holds a different item, only the sound is played at the player's
        // position: volume 0.85, pitch 1.0 for on and 0.95 for off.
        if (minecraft.f_91074_.m_21205_().m_41720_() != stack.m_41720_()) {
            minecraft.f_91074_.m_9236_().m_7785_(minecraft.f_91074_.m_20185_(), minecraft.f_91074_.m_20186_(), minecraft.f_91074_.m_20189_(),
                    on ? SASurvivalSounds.FLASHLIGHT_ON.get() : SASurvivalSounds.FLASHLIGHT_OFF.get(),
                    SoundSource.PLAYERS, 0.85F, on ? 1.0F : 0.95F, false);
            return;
        }
        // A toggle cancels any holster and re-tracks the stack. drawTicks is zeroed, so only the
        // click counter decides when the item goes idle. The generation is not bumped, so the
        // render instance id stays the same.
        cancelEnd();
        track(stack, minecraft.f_91074_.m_150109_().f_35977_);
        drawTicks = 0;
        clickTicks = CLICK_TICKS;
        FlashlightItem.play(stack, on ? 2 : 3);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each counter drops by exactly one per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            resetAll();
            return;
        }

        ItemStack current = minecraft.f_91074_.m_21205_();
        int slot = minecraft.f_91074_.m_150109_().f_35977_;

        if (isFlashlight(current)) {
            // Counts as a change when nothing is tracked, the selected slot moved, or the item
            // type differs. A change to tags alone only refreshes the copy.
            boolean changed = !isFlashlight(trackedStack)
                    || trackedSlot != slot
                    || trackedStack.m_41720_() != current.m_41720_();
            if (changed) {
                cancelEnd();
                beginDraw(current, slot);
            } else if (!ItemStack.m_150942_(trackedStack, current)) {
                // Same item, changed tags: refresh the tracked render copy.
                trackedStack = visualCopy(current);
            }
            // A pending click takes precedence: drawTicks counts down only when clickTicks is
            // zero, and setIdle runs on the live stack when the active counter reaches 0.
            if (clickTicks > 0) {
                clickTicks--;
                if (clickTicks == 0) {
                    FlashlightItem.setIdle(current);
                }
            } else if (drawTicks > 0) {
                drawTicks--;
                if (drawTicks == 0) {
                    FlashlightItem.setIdle(current);
                }
            }
            return;
        }

        // The holster starts here or in onRenderHand, whichever runs first. The other then finds
        // trackedStack empty and does nothing.
        if (isFlashlight(trackedStack)) {
            beginEnd(trackedStack);
            trackedStack = ItemStack.f_41583_;
            trackedSlot = -1;
            drawTicks = 0;
            clickTicks = 0;
        }
        // After 22 ticks the holster copy is set idle and dropped, which ends its rendering.
        if (endTicks > 0) {
            endTicks--;
            if (endTicks == 0) {
                FlashlightItem.setIdle(endingStack);
                endingStack = ItemStack.f_41583_;
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Under these conditions it returns without cancelling, so vanilla hand rendering
        // proceeds.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91066_.f_92062_ || minecraft.f_91074_.m_5833_()) {
            return;
        }

        ItemStack current = minecraft.f_91074_.m_21205_();
        int slot = minecraft.f_91074_.m_150109_().f_35977_;

        if (isFlashlight(current)) {
            // Same change test as the tick handler, but without the tag refresh.
            if (!isFlashlight(trackedStack) || trackedSlot != slot || trackedStack.m_41720_() != current.m_41720_()) {
                cancelEnd();
                beginDraw(current, slot);
            }
            // Events for both hands are cancelled while a flashlight is held. Only the main-hand
            // event draws the model.
            event.setCanceled(true);
            if (event.getHand() == InteractionHand.MAIN_HAND) {
                render(event, current, event.getEquipProgress());
            }
            return;
        }

        if (isFlashlight(trackedStack)) {
            beginEnd(trackedStack);
            trackedStack = ItemStack.f_41583_;
            trackedSlot = -1;
            drawTicks = 0;
            clickTicks = 0;
        }
        // During the holster the copy is drawn with equipProgress 0, so it is not lowered.
        if (endTicks > 0 && isFlashlight(endingStack)) {
            event.setCanceled(true);
            if (event.getHand() == InteractionHand.MAIN_HAND) {
                render(event, endingStack, 0.0F);
            }
            return;
        }

        // Covers a flashlight in the hand being rendered when none is tracked or holstering, for
        // example one in the offhand.
        if (event.getItemStack().m_41720_() instanceof FlashlightItem) {
            // Never let vanilla draw a flashlight in hand.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        resetAll();
    }

    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        resetAll();
    }

    /**
     * Id of the current view-model render instance; changes on every draw, holster and reset.
     */
    public static long getRenderInstanceId(FlashlightItem ignored) {
        // The unsigned conversion keeps ids distinct across 2^32 generations, so a wrapped
        // generation of -1 maps to the constant plus 4294967295. The parameter is unused.
        return -9223372036847435776L + Integer.toUnsignedLong(renderInstanceGeneration);
    }

    /**
     * Drops endingStack without idling it, which is why callers run cancelEnd first.
     */
    private static void beginDraw(ItemStack stack, int slot) {
        endingStack = ItemStack.f_41583_;
        endTicks = 0;
        track(stack, slot);
        drawTicks = DRAW_TICKS;
        clickTicks = 0;
        renderInstanceGeneration++;
        FlashlightItem.play(stack, 1);
    }

    private static void beginEnd(ItemStack stack) {
        if (!isFlashlight(stack)) {
            return;
        }
        // A copy keeps the holster animation on a stable stack after the player has switched away
        // from the live one.
        endingStack = visualCopy(stack);
        endTicks = END_TICKS;
        renderInstanceGeneration++;
        FlashlightItem.play(endingStack, 4);
    }

    /**
     * Idles the holstering copy before dropping it, so its animation state is not left running.
     */
    private static void cancelEnd() {
        if (isFlashlight(endingStack)) {
            FlashlightItem.setIdle(endingStack);
        }
        endingStack = ItemStack.f_41583_;
        endTicks = 0;
    }

    private static void render(RenderHandEvent event, ItemStack stack, float equipProgress) {
        PoseStack poseStack = event.getPoseStack();
        // The push/pop pair keeps the translation local to this draw. For example, equipProgress
        // 0.5 gives Y = -0.36 - 0.30 = -0.66.
        poseStack.m_85836_();
        poseStack.m_85837_(VIEWMODEL_BASE_X, VIEWMODEL_BASE_Y - equipProgress * 0.60D, VIEWMODEL_BASE_Z);
        renderer().m_108829_(stack, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, poseStack,
                event.getMultiBufferSource(), event.getPackedLight(), OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    private static void track(ItemStack stack, int slot) {
        trackedStack = visualCopy(stack);
        trackedSlot = slot;
    }

    private static ItemStack visualCopy(ItemStack stack) {
        if (!isFlashlight(stack)) {
            return ItemStack.f_41583_;
        }
        ItemStack copy = stack.m_41777_();
        // Forced to a count of 1.
        copy.m_41764_(1);
        return copy;
    }

    private static boolean isFlashlight(ItemStack stack) {
        // False for null, empty and non-flashlight stacks.
        return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof FlashlightItem;
    }

    private static void resetAll() {
        FlashlightItem.setIdle(trackedStack);
        FlashlightItem.setIdle(endingStack);
        trackedStack = ItemStack.f_41583_;
        endingStack = ItemStack.f_41583_;
        trackedSlot = -1;
        drawTicks = 0;
        clickTicks = 0;
        endTicks = 0;
        // Bumped so the render instance id changes after a reset.
        renderInstanceGeneration++;
    }

    private static FlashlightItemRenderer renderer() {
        return RendererHolder.INSTANCE;
    }

    /**
     * Nested holder so the renderer is created only on the first call to renderer(), when the JVM
     * initializes this class.
     */
    private static final class RendererHolder {
        private static final FlashlightItemRenderer INSTANCE = new FlashlightItemRenderer();
    }
}
