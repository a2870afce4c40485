/*
 * Connects the compound bow's client behaviour to Forge client events, mostly while the bow is in
 * the main hand. Attack and use clicks are swallowed, and movement input is scaled by
 * CompoundBowClient's multiplier while aiming. The first-person hand and third-person arm poses
 * are adjusted, and camera angles and FOV are delegated to CompoundBowCameraAnimation and
 * CompoundBowClient. The crosshair is hidden while the nail gun or bow aims, and a HUD pass after
 * the hotbar draws bolt ammo and a charge bar. CompoundBowClient advances once per client tick,
 * and all shared bow state is reset on login and logout.
 */
package com.talnetro.sa_combat.client.event;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.talnetro.sa_combat.client.render.CompoundBowCameraAnimation;
import com.talnetro.sa_combat.client.render.CompoundBowClient;
import com.talnetro.sa_combat.client.render.NailGunAimClient;
import com.talnetro.sa_combat.combat.weapon.CompoundBowItem;
import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class CompoundBowClientEvents {
    private static final ResourceLocation POWER_BAR_FRAME = new ResourceLocation("sa_combat", "textures/gui/hud/compound_bow_power_frame.png");
    private static final ResourceLocation POWER_BAR_FILL = new ResourceLocation("sa_combat", "textures/gui/hud/compound_bow_power_fill.png");
    private static final int POWER_FRAME_WIDTH = 64;
    private static final int POWER_FRAME_HEIGHT = 10;
    private static final int POWER_FILL_TEXTURE_WIDTH = 64;
    private static final int POWER_FILL_TEXTURE_HEIGHT = 10;
    private static final int POWER_FILL_OFFSET_X = 5;
    private static final int POWER_FILL_OFFSET_Y = 2;
    /**
     * The fill region is 9 pixels narrower than the frame: 5 on the left, matching
     * POWER_FILL_OFFSET_X, and 4 on the right. That gives 55 pixels at full charge.
     */
    private static final int POWER_FILL_WIDTH = POWER_FRAME_WIDTH - 9;
    private static final int POWER_FILL_HEIGHT = 4;
    /**
     * The scale is also used when centering, so changing it keeps the scaled frame centred
     * horizontally.
     */
    private static final float POWER_BAR_SCALE = 1.0F;
    private static final float POWER_BAR_ALPHA = 1.0F;
    /**
     * GUI pixels from the vertical screen centre down to the top of the bar.
     */
    private static final int POWER_BAR_CROSSHAIR_OFFSET_Y = 27;

    private CompoundBowClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase ticks CompoundBowClient, so it advances once per client tick rather
        // than twice.
        if (event.phase == TickEvent.Phase.END) {
            CompoundBowClient.tick();
        }
    }

    /**
     * HIGHEST priority lets the cancel land before lower-priority listeners see the click. This
     * only applies with a local player, f_91080_ null and a CompoundBowItem in the main hand.
     * Attack and use presses are then cancelled with no hand swing, and other interaction keys
     * pass through untouched.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        if (player == null || minecraft.f_91080_ != null || !(player.m_21205_().m_41720_() instanceof CompoundBowItem)) {
            return;
        }
        if (event.isAttack() || event.isUseItem()) {
            event.setSwingHand(false);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMovement(MovementInputUpdateEvent event) {
        Player player = event.getEntity();
        if (!(player.m_21205_().m_41720_() instanceof CompoundBowItem)) {
            return;
        }

        float aim = CompoundBowClient.getAimProgress();
        // Aim progress of 0.01 or less counts as not aiming and leaves movement input unscaled.
        if (aim <= 0.01F) {
            return;
        }

        float multiplier = CompoundBowClient.getMovementMultiplier();
        event.getInput().f_108566_ *= multiplier;
        event.getInput().f_108567_ *= multiplier;
        // Uses a slightly higher threshold than the input scaling: past 0.05 aim, m_6858_(false)
        // is applied whenever m_20142_ is true.
        if (aim > 0.05F && player.m_20142_()) {
            player.m_6858_(false);
        }
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        boolean mainBow = player.m_21205_().m_41720_() instanceof CompoundBowItem;
        boolean offBow = player.m_21206_().m_41720_() instanceof CompoundBowItem;
        if (!mainBow && !offBow) {
            return;
        }

        // If either hand holds a bow, the off-hand render is cancelled outright. The main hand
        // still renders, but its bob is damped only when the bow is in the main hand.
        if (event.getHand() == InteractionHand.OFF_HAND) {
            event.setCanceled(true);
            return;
        }

        if (mainBow) {
            // For example, aim progress 0.75 keeps 25% of the bob, and full aim removes it.
            float retainedStrength = 1.0F - CompoundBowClient.getAimProgress();
            applyRetainedVanillaViewBob(event, player, retainedStrength);
        }
    }

    /**
     * Rebuilds a bob from the player's walk fields, interpolated by the partial tick. It applies
     * the exact inverse in reverse order (rotate X, rotate Z, then translate), then reapplies the
     * same steps scaled by retainedStrength. At strength 1 the two cancel and the pose is
     * unchanged; at 0 only the inverse remains. Nothing happens unless the f_91066_ option check
     * passes.
     */
    private static void applyRetainedVanillaViewBob(RenderHandEvent event, Player player, float retainedStrength) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!minecraft.f_91066_.m_231830_().m_231551_()) {
            return;
        }
        // The clamp stops progress outside 0..1 from amplifying or flipping the bob.
        retainedStrength = Mth.m_14036_(retainedStrength, 0.0F, 1.0F);
        float partialTick = event.getPartialTick();
        float walkDelta = player.f_19787_ - player.f_19867_;
        float walkPhase = -(player.f_19787_ + walkDelta * partialTick);
        float bobAmount = Mth.m_14179_(partialTick, player.f_36099_, player.f_36100_);

        float translateX = Mth.m_14031_(walkPhase * (float) Math.PI) * bobAmount * 0.5F;
        float translateY = -Math.abs(Mth.m_14089_(walkPhase * (float) Math.PI) * bobAmount);
        float rotateZ = Mth.m_14031_(walkPhase * (float) Math.PI) * bobAmount * 3.0F;
        float rotateX = Math.abs(Mth.m_14089_(walkPhase * (float) Math.PI - 0.2F) * bobAmount) * 5.0F;

        PoseStack poseStack = event.getPoseStack();
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-rotateX));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-rotateZ));
        poseStack.m_85837_(-translateX, -translateY, 0.0D);
        poseStack.m_85837_(translateX * retainedStrength, translateY * retainedStrength, 0.0D);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rotateZ * retainedStrength));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rotateX * retainedStrength));
    }

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        AbstractClientPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        if (localPlayer == null || event.getEntity() != localPlayer) {
            return;
        }

        ItemStack bowStack = localPlayer.m_21205_();
        if (!(bowStack.m_41720_() instanceof CompoundBowItem)) {
            return;
        }

        // The arm pose is forced while aiming past 0.01, while charging, or during an active shot,
        // and only for the local player's own model with the bow in the main hand.
        boolean activePose = CompoundBowClient.getAimProgress() > 0.01F
                || CompoundBowItem.isClientCharging(bowStack)
                || CompoundBowItem.isClientShotActive(bowStack);
        if (!activePose) {
            return;
        }

        PlayerModel<AbstractClientPlayer> model = (PlayerModel<AbstractClientPlayer>) (Object) event.getRenderer().m_7200_();
        HumanoidArm mainArm = localPlayer.m_5737_();
        // BOW_AND_ARROW and ITEM are swapped between the model's two pose fields according to the
        // player's main arm.
        if (mainArm == HumanoidArm.RIGHT) {
            model.f_102816_ = HumanoidModel.ArmPose.BOW_AND_ARROW;
            model.f_102815_ = HumanoidModel.ArmPose.ITEM;
        } else {
            model.f_102815_ = HumanoidModel.ArmPose.BOW_AND_ARROW;
            model.f_102816_ = HumanoidModel.ArmPose.ITEM;
        }
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        CompoundBowCameraAnimation.apply(event);
    }

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov event) {
        CompoundBowClient.applyFov(event);
    }

    /**
     * HIGHEST priority so the cancel precedes other crosshair listeners. Only the vanilla
     * crosshair overlay is affected, and only when the f_91066_ m_92176_ check passes and either
     * weapon reports aiming.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCrosshair(RenderGuiOverlayEvent.Pre event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.CROSSHAIR.id())) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        if (player == null || !minecraft.f_91066_.m_92176_().m_90612_()) {
            return;
        }
        if (NailGunAimClient.isAiming(player) || CompoundBowClient.isAiming(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onHud(RenderGuiOverlayEvent.Post event) {
        // Hooking the hotbar Post stage draws both elements after the hotbar. Nothing is drawn
        // when f_91066_.f_92062_ is set or the main hand holds no bow.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }
        if (!(minecraft.f_91074_.m_21205_().m_41720_() instanceof CompoundBowItem)) {
            return;
        }
        renderArrowAmmo(event.getGuiGraphics(), minecraft);
        renderPowerBar(event.getGuiGraphics());
    }

    private static void renderPowerBar(GuiGraphics guiGraphics) {
        // The bar is shown only while charging; the clamp guards against progress outside 0..1.
        if (!CompoundBowClient.isCharging()) {
            return;
        }

        float power = Mth.m_14036_(CompoundBowClient.getChargeProgress(), 0.0F, 1.0F);
        int renderedWidth = Math.round(POWER_FRAME_WIDTH * POWER_BAR_SCALE);
        // For example, with scale 1 on a 320-wide GUI, frameX is (320 - 64) / 2 = 128.
        int frameX = (guiGraphics.m_280182_() - renderedWidth) / 2;
        int frameY = guiGraphics.m_280206_() / 2 + POWER_BAR_CROSSHAIR_OFFSET_Y;
        // Fill width is floor(55 * power) clamped to 0..55. For example, power 0.5 gives 27
        // pixels, and a width of 0 skips the fill draw.
        int fillWidth = Mth.m_14045_(Mth.m_14143_(POWER_FILL_WIDTH * power), 0, POWER_FILL_WIDTH);

        // Blend and shader colour are changed here and restored to opaque white with blending off
        // at the end, so later HUD draws are unaffected.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, POWER_BAR_ALPHA);

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(frameX, frameY, 0.0F);
        guiGraphics.m_280168_().m_85841_(POWER_BAR_SCALE, POWER_BAR_SCALE, 1.0F);
        // The fill is drawn before the frame, so the frame sits on top of its edges.
        if (fillWidth > 0) {
            guiGraphics.m_280163_(POWER_BAR_FILL, POWER_FILL_OFFSET_X, POWER_FILL_OFFSET_Y,
                    POWER_FILL_OFFSET_X, POWER_FILL_OFFSET_Y,
                    fillWidth, POWER_FILL_HEIGHT,
                    POWER_FILL_TEXTURE_WIDTH, POWER_FILL_TEXTURE_HEIGHT);
        }
        guiGraphics.m_280163_(POWER_BAR_FRAME, 0, 0, 0.0F, 0.0F, POWER_FRAME_WIDTH, POWER_FRAME_HEIGHT, POWER_FRAME_WIDTH, POWER_FRAME_HEIGHT);
        guiGraphics.m_280168_().m_85849_();

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    private static void renderArrowAmmo(GuiGraphics guiGraphics, Minecraft minecraft) {
        Player player = minecraft.f_91074_;
        if (player == null) {
            return;
        }

        // When m_150110_().f_35937_ is true, the count becomes -1 and is shown as the infinity
        // sign instead of a number.
        int bolts = player.m_150110_().f_35937_ ? -1 : CompoundBowItem.countBoltAmmo(player);
        String text = bolts < 0 ? "∞" : String.valueOf(bolts);
        // The icon follows the held bow's improvised-bolt state rather than the ammo actually
        // counted.
        boolean improvised = CompoundBowItem.isClientImprovisedBolt(player.m_21205_());
        ItemStack icon = new ItemStack(improvised ? ModItems.IMPROVISED_BOLT.get() : ModItems.TACTICAL_BOLT.get());
        // The icon is anchored 44 px from the right and 35 px from the bottom edge. The count is
        // right-aligned 4 px left of the icon, red when it is 0 and white otherwise.
        int x = guiGraphics.m_280182_() - 44;
        int y = guiGraphics.m_280206_() - 35;
        guiGraphics.m_280480_(icon, x, y);
        guiGraphics.m_280056_(minecraft.f_91062_, text, x - minecraft.f_91062_.m_92895_(text) - 4, y + 5, bolts == 0 ? 0xFF5555 : 0xFFFFFF, true);
    }

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        reset();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        reset();
    }

    /**
     * Runs on both login and logout, so aim, charge, item animation and camera animation state
     * never carry over between sessions.
     */
    private static void reset() {
        CompoundBowClient.reset();
        CompoundBowItem.clearClientAnimationState();
        CompoundBowCameraAnimation.resetImmediately();
    }
}
