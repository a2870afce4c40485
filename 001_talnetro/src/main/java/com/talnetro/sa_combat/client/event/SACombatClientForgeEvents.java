/*
 * Client-only handlers for the combat weapons. On each client tick they poll keys to fire the nail
 * gun, send reload and bolt-cycle requests to the server, and play draw and reload sounds. During
 * rendering they draw HUD elements after the hotbar, adjust hand bob and the local player's arm
 * pose, zoom the FOV for the crossbow scope, and rewrite weapon tooltips. The handlers share
 * static state: edge-detection flags, an auto-fire accumulator, a per-tick inventory ammo cache,
 * and a scope progress value that onComputeFov advances and the overlay reads. Logging in or out
 * clears this state so nothing carries over between sessions.
 */
package com.talnetro.sa_combat.client.event;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.talnetro.sa_combat.client.ModKeyBindings;
import com.talnetro.sa_combat.client.SACombatArmPoses;
import com.talnetro.sa_combat.client.armor.ClientBallisticProtectionData;
import com.talnetro.sa_combat.client.effect.NailHoleManager;
import com.talnetro.sa_combat.client.render.NailGunAimClient;
import com.talnetro.sa_combat.client.render.NailGunCameraAnimation;
import com.talnetro.sa_combat.client.scope.TacticalCrossbowScopeClient;
import com.talnetro.sa_combat.client.sound.ChainsawSoundManager;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.combat.weapon.BaseMeleeWeapon;
import com.talnetro.sa_combat.combat.weapon.NailGunItem;
import com.talnetro.sa_combat.combat.weapon.TacticalCrossbowItem;
import com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile;
import com.talnetro.sa_combat.combat.weapon.WeaponTooltipHelper;
import com.talnetro.sa_combat.item.SpecialGrenadeItem;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.network.packet.CycleBoltTypeC2SPacket;
import com.talnetro.sa_combat.network.packet.FireNailGunC2SPacket;
import com.talnetro.sa_combat.network.packet.ReloadNailGunC2SPacket;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.registry.ModSounds;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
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
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoItem;

/**
 * Subscribed on the Forge event bus for the physical client only, so the static methods below
 * receive game events without being registered by hand.
 */
@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class SACombatClientForgeEvents {
    private static final ResourceLocation BALLISTIC_VEST_BG = rl("textures/gui/hud/ballistic_vest_bg.png");
    private static final ResourceLocation BALLISTIC_VEST_FILL = rl("textures/gui/hud/ballistic_vest_fill.png");
    private static final ResourceLocation GRENADE_FUSE_FRAME = rl("textures/gui/hud/grenade_fuse_frame.png");
    /**
     * Sampled with the same 64 by 10 texture size as the frame, at the fill offset, so the fill
     * image lines up pixel for pixel with the frame image.
     */
    private static final ResourceLocation GRENADE_FUSE_FILL = rl("textures/gui/hud/compound_bow_power_fill.png");

    /**
     * Frame size in pixels. The same numbers are passed as the texture size when blitting both
     * fuse textures, so both images are read as 64 by 10.
     */
    private static final int GRENADE_FUSE_FRAME_WIDTH = 64;
    private static final int GRENADE_FUSE_FRAME_HEIGHT = 10;

    /**
     * The fill strip sits 5 pixels in and 2 down inside the frame and is 55 by 4 when full. The
     * same offsets are used as texture UVs, so the fill is cut from the matching spot of its own
     * image.
     */
    private static final int GRENADE_FUSE_FILL_OFFSET_X = 5;
    private static final int GRENADE_FUSE_FILL_OFFSET_Y = 2;
    private static final int GRENADE_FUSE_FILL_WIDTH = 55;
    private static final int GRENADE_FUSE_FILL_HEIGHT = 4;

    /**
     * The top edge of the fuse bar sits this many pixels below screen centre, which puts it under
     * the crosshair.
     */
    private static final int GRENADE_FUSE_CROSSHAIR_OFFSET_Y = 27;

    private static final ResourceLocation VANILLA_SPYGLASS_SCOPE = new ResourceLocation("minecraft", "textures/misc/spyglass_scope.png");

    /**
     * Scope openness from 0 to 1. onComputeFov smooths it on every FOV computation, and the
     * overlay and its scale read it; 0 means fully closed.
     */
    private static float tacticalScopeProgress = 0.0F;
    /**
     * Reflective handle to the GUI's spyglass overlay renderer. It is looked up once, cached, and
     * set back to null on session reset so it is looked up again.
     */
    private static Method renderSpyglassOverlayMethod;
    /**
     * Lerp factors applied on each FOV computation. Opening covers 14% of the remaining distance
     * each time and closing covers 30%, so the scope closes faster than it opens.
     */
    private static final float SCOPE_OPEN_SMOOTH = 0.14F;
    private static final float SCOPE_CLOSE_SMOOTH = 0.30F;

    // 显示位置：底部外侧，靠近视觉边缘。
    private static final int BALLISTIC_ICON_W = 16;
    /**
     * The 16 by 16 texture is drawn scaled to 30 by 30 on screen, a factor of 1.875 on each axis,
     * inset 20 pixels from the left and bottom edges.
     */
    private static final int BALLISTIC_ICON_H = 16;
    private static final int BALLISTIC_RENDER_W = 30;
    private static final int BALLISTIC_RENDER_H = 30;
    private static final int BALLISTIC_MARGIN_LEFT = 20;
    private static final int BALLISTIC_MARGIN_BOTTOM = 20;

    /**
     * Nails belong to another namespace and are found by id in the item registry. When that item
     * is absent, the reserve counts 0 and the icon is empty, and the HUD skips drawing an empty
     * icon.
     */
    private static final ResourceLocation NAIL_ITEM_ID = new ResourceLocation("sa_core", "nails");
    private static final int AMMO_ICON_SIZE = 16;
    private static final int AMMO_MARGIN_RIGHT = 16;
    private static final int AMMO_MARGIN_BOTTOM = 16;
    private static final int AMMO_ICON_GAP = 8;
    /**
     * Trigger key state from the previous tick, used to tell a fresh press from a held trigger.
     */
    private static boolean nailGunTriggerWasDown = false;
    /**
     * Fractional shots owed while the trigger is held. It gains 0.6 per tick and fires a shot each
     * time it reaches 1.
     */
    private static float nailGunAutoFireAccumulator = 0.0F;
    /**
     * Animation id of the nail gun last seen in hand. Long.MIN_VALUE means none, so a newly held
     * gun always differs from it and plays the draw sound.
     */
    private static long thirdPersonNailGunStackId = Long.MIN_VALUE;
    private static boolean thirdPersonNailGunReloadWasActive = false;
    /**
     * Inventory totals are recounted at most once per player per tick. The MIN_VALUE sentinels
     * force a recount after a reset.
     */
    private static int cachedInventoryPlayerId = Integer.MIN_VALUE;
    private static int cachedInventoryTick = Integer.MIN_VALUE;
    private static int cachedNailReserve = 0;
    private static int cachedTacticalBoltReserve = 0;
    private static int cachedImprovisedBoltReserve = 0;
    /**
     * Set after the first registry lookup, so a missing nail item is not looked up again on every
     * frame.
     */
    private static boolean nailIconResolved = false;
    private static ItemStack cachedNailIcon = ItemStack.f_41583_;
    private static ItemStack cachedTacticalBoltIcon = ItemStack.f_41583_;
    private static ItemStack cachedImprovisedBoltIcon = ItemStack.f_41583_;
    /**
     * Cycle-key state from the previous tick, so one press sends exactly one cycle request.
     */
    private static boolean crossbowCycleWasDown = false;

    /**
     * Draws the fuse bar only while the player is using an armed grenade with a cookable fuse in
     * the main hand. Example: progress 0.5 gives floor(55 × 0.5) = 27 filled pixels. The clamp
     * stops progress outside 0..1 from overdrawing or going negative.
     */
    private static void renderGrenadeFuseHud(GuiGraphics guiGraphics, Minecraft minecraft) {
        Player player = minecraft.f_91074_;
        if (player == null || !player.m_6117_() || player.m_7655_() != InteractionHand.MAIN_HAND) {
            return;
        }

        ItemStack held = player.m_21205_();

        if (!(held.m_41720_() instanceof SpecialGrenadeItem grenade) || !grenade.hasCookableFuse() || !SpecialGrenadeItem.isArmed(held)) {
            return;
        }

        float progress = SpecialGrenadeItem.getFuseTimerProgress(held);
        int fillWidth = Mth.m_14045_(Mth.m_14143_(GRENADE_FUSE_FILL_WIDTH * progress), 0, GRENADE_FUSE_FILL_WIDTH);
        int frameX = (guiGraphics.m_280182_() - GRENADE_FUSE_FRAME_WIDTH) / 2;
        int frameY = guiGraphics.m_280206_() / 2 + GRENADE_FUSE_CROSSHAIR_OFFSET_Y;

        // Blending lets translucent texture pixels show through; it is turned off again once both
        // textures are drawn.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // The fill is drawn before the frame so the frame outline lies over it. A zero-width fill
        // is skipped.
        if (fillWidth > 0) {
            guiGraphics.m_280163_(GRENADE_FUSE_FILL,
                    frameX + GRENADE_FUSE_FILL_OFFSET_X,
                    frameY + GRENADE_FUSE_FILL_OFFSET_Y,
                    GRENADE_FUSE_FILL_OFFSET_X,
                    GRENADE_FUSE_FILL_OFFSET_Y,
                    fillWidth,
                    GRENADE_FUSE_FILL_HEIGHT,
                    64,
                    10);
        }

        guiGraphics.m_280163_(GRENADE_FUSE_FRAME,
                frameX,
                frameY,
                0,
                0,
                GRENADE_FUSE_FRAME_WIDTH,
                GRENADE_FUSE_FRAME_HEIGHT,
                64,
                10);

        RenderSystem.disableBlend();
    }

    /**
     * Draws a vest icon in the bottom-left corner whose fill rises from the bottom in proportion
     * to current protection over maximum protection.
     */
    private static void renderBallisticVestHud(GuiGraphics guiGraphics) {
        if (!ClientBallisticProtectionData.shouldRender()) return;

        // Max is forced to at least 1 to avoid dividing by zero, and current is clamped into
        // 0..max. Example: protection 5 of 8 gives ratio 0.625 and ceil(0.625 × 16) = 10 filled
        // texture rows.
        final int max = Math.max(1, ClientBallisticProtectionData.getMaxProtection());
        final int current = Mth.m_14045_(ClientBallisticProtectionData.getProtection(), 0, max);
        final float ratio = Mth.m_14036_((float) current / (float) max, 0.0F, 1.0F);
        // Rounding up means any nonzero protection shows at least one filled row.
        int filledTextureHeight = Mth.m_14167_(ratio * BALLISTIC_ICON_H);
        filledTextureHeight = Mth.m_14045_(filledTextureHeight, 0, BALLISTIC_ICON_H);

        final int x = BALLISTIC_MARGIN_LEFT;
        final int y = guiGraphics.m_280206_() - BALLISTIC_RENDER_H - BALLISTIC_MARGIN_BOTTOM;

        final float scaleX = BALLISTIC_RENDER_W / (float) BALLISTIC_ICON_W;
        final float scaleY = BALLISTIC_RENDER_H / (float) BALLISTIC_ICON_H;

        // Translate, then scale, so both textures are drawn in 16 by 16 texture space and
        // stretched to 30 by 30. The matching pop at the end restores the pose for later HUD
        // elements.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(x, y, 0.0F);
        guiGraphics.m_280168_().m_85841_(scaleX, scaleY, 1.0F);

        guiGraphics.m_280163_(
                BALLISTIC_VEST_BG,
                0,
                0,
                0.0F,
                0.0F,
                BALLISTIC_ICON_W,
                BALLISTIC_ICON_H,
                BALLISTIC_ICON_W,
                BALLISTIC_ICON_H
        );

        if (filledTextureHeight > 0) {
            // The fill is cut from the bottom. With 10 filled rows, texture rows 6 to 15 are drawn
            // at the same rows, which leaves the top 6 rows showing the background.
            final int sourceY = BALLISTIC_ICON_H - filledTextureHeight;
            guiGraphics.m_280163_(
                    BALLISTIC_VEST_FILL,
                    0,
                    sourceY,
                    0.0F,
                    sourceY,
                    BALLISTIC_ICON_W,
                    filledTextureHeight,
                    BALLISTIC_ICON_W,
                    BALLISTIC_ICON_H
            );
        }

        guiGraphics.m_280168_().m_85849_();
    }
    /**
     * Shows magazine count and inventory reserve for a nail gun in the main hand. The magazine
     * number turns red at zero, and the reloading label appears during either a server-side reload
     * or the local reload animation.
     */
    private static void renderNailGunAmmoHud(GuiGraphics guiGraphics, Minecraft minecraft) {
        if (minecraft.f_91074_ == null) {
            return;
        }

        ItemStack held = minecraft.f_91074_.m_21205_();

        if (!(held.m_41720_() instanceof NailGunItem)) {
            return;
        }

        int magazine = NailGunItem.getMagazine(held);
        refreshInventoryHudCache(minecraft.f_91074_);
        int reserve = cachedNailReserve;

        renderAmmoHud(
                guiGraphics,
                minecraft,
                nailIconStack(),
                String.valueOf(magazine),
                "/" + reserve,
                magazine <= 0,
                NailGunItem.isReloading(held) || NailGunItem.isClientReloadAnimationActive(held)
        );
    }

    /**
     * The main hand is checked first, then the off hand, so a crossbow in the main hand takes
     * precedence. The icon and reserve follow the selected bolt type, and the loaded count is 1 or
     * 0. The red empty colour needs both an unloaded crossbow and no reserve of that type. The
     * reloading label is hidden when the crossbow has the auto mechanism.
     */
    private static void renderCrossbowAmmoHud(GuiGraphics guiGraphics, Minecraft minecraft) {
        if (minecraft.f_91074_ == null) {
            return;
        }

        ItemStack held = minecraft.f_91074_.m_21205_();

        if (!(held.m_41720_() instanceof TacticalCrossbowItem)) {
            held = minecraft.f_91074_.m_21206_();
            if (!(held.m_41720_() instanceof TacticalCrossbowItem)) {
                return;
            }
        }

        TacticalCrossbowItem.BoltType selected = TacticalCrossbowItem.getSelectedBoltType(held);
        ItemStack boltIcon = selected == TacticalCrossbowItem.BoltType.IMPROVISED
                ? improvisedBoltIconStack()
                : tacticalBoltIconStack();
        refreshInventoryHudCache(minecraft.f_91074_);
        int reserve = selected == TacticalCrossbowItem.BoltType.IMPROVISED
                ? cachedImprovisedBoltReserve
                : cachedTacticalBoltReserve;
        boolean loaded = TacticalCrossbowItem.isLoaded(held);
        boolean showReloading = TacticalCrossbowItem.isLoading(held)
                && !TacticalCrossbowItem.hasAutoMechanism(held);

        renderAmmoHud(
                guiGraphics,
                minecraft,
                boltIcon,
                loaded ? "1" : "0",
                "/" + reserve,
                !loaded && reserve <= 0,
                showReloading
        );
    }

    /**
     * Sums nails and both bolt types over the main inventory list. The HUD draws every frame, so
     * keying the cache on entity id and tick count lets later frames in the same tick reuse the
     * totals. A different entity id forces a recount.
     */
    private static void refreshInventoryHudCache(Player player) {
        if (player == null
                || (cachedInventoryPlayerId == player.m_19879_() && cachedInventoryTick == player.f_19797_)) {
            return;
        }

        cachedInventoryPlayerId = player.m_19879_();
        cachedInventoryTick = player.f_19797_;
        cachedNailReserve = 0;
        cachedTacticalBoltReserve = 0;
        cachedImprovisedBoltReserve = 0;

        // Each stack counts toward at most one total: nails are matched by registry key, bolts by
        // item.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41619_()) {
                continue;
            }

            if (NAIL_ITEM_ID.equals(ForgeRegistries.ITEMS.getKey(stack.m_41720_()))) {
                cachedNailReserve += stack.m_41613_();
            } else if (stack.m_150930_(ModItems.TACTICAL_BOLT.get())) {
                cachedTacticalBoltReserve += stack.m_41613_();
            } else if (stack.m_150930_(ModItems.IMPROVISED_BOLT.get())) {
                cachedImprovisedBoltReserve += stack.m_41613_();
            }
        }
    }

    /**
     * Lays out icon, magazine text and reserve text as one row ending AMMO_MARGIN_RIGHT from the
     * right edge. Each width is measured at its scale first. Example: the icon is 16 × 1.4 = 22
     * pixels, so the row is 22 + 8 + magazine width + 3 + reserve width. The row height is the
     * larger of 22 and the scaled font height.
     */
    private static void renderAmmoHud(
            GuiGraphics guiGraphics,
            Minecraft minecraft,
            ItemStack icon,
            String magText,
            String reserveText,
            boolean empty,
            boolean reloading
    ) {
        float iconScale = 1.4F;
        float magScale = 1.8F;
        float reserveScale = 1.2F;
        int iconRenderSize = Math.round(AMMO_ICON_SIZE * iconScale);
        int magTextWidth = Math.round(minecraft.f_91062_.m_92895_(magText) * magScale);
        int reserveTextWidth = Math.round(minecraft.f_91062_.m_92895_(reserveText) * reserveScale);
        int contentW = iconRenderSize + AMMO_ICON_GAP + magTextWidth + 3 + reserveTextWidth;
        int contentH = Math.max(iconRenderSize, Math.round(minecraft.f_91062_.f_92710_ * magScale));
        int baseX = guiGraphics.m_280182_() - AMMO_MARGIN_RIGHT - contentW;
        int baseY = guiGraphics.m_280206_() - AMMO_MARGIN_BOTTOM - contentH;

        // The reloading label is right-aligned in unscaled font and sits 3 pixels above the row.
        if (reloading) {
            String reloadingText = "换弹中...";
            int reloadingX = guiGraphics.m_280182_() - AMMO_MARGIN_RIGHT - minecraft.f_91062_.m_92895_(reloadingText);
            int reloadingY = baseY - minecraft.f_91062_.f_92710_ - 3;
            guiGraphics.m_280056_(minecraft.f_91062_, reloadingText, reloadingX, reloadingY, 0xFFD24D, true);
        }

        int iconX = baseX;
        int iconY = baseY + (contentH - iconRenderSize) / 2;

        // An empty icon, for example when the nail item is not registered, is not drawn. Its space
        // is still reserved, so the text stays in place.
        if (!icon.m_41619_()) {
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(iconX, iconY, 0.0F);
            guiGraphics.m_280168_().m_85841_(iconScale, iconScale, 1.0F);
            guiGraphics.m_280480_(icon, 0, 0);
            guiGraphics.m_280168_().m_85849_();
        }

        int textX = iconX + iconRenderSize + AMMO_ICON_GAP;
        // Colours carry full alpha: the magazine is white, or red when empty, and the reserve is
        // grey.
        int magColor = empty ? 0xFFFF5555 : 0xFFFFFFFF;
        guiGraphics.m_280168_().m_85836_();
        // Each text is centred vertically within the row using its own scaled line height. The
        // reserve text starts 3 pixels after the scaled magazine text.
        guiGraphics.m_280168_().m_252880_(textX, baseY + (contentH - Math.round(minecraft.f_91062_.f_92710_ * magScale)) / 2.0F, 0.0F);
        guiGraphics.m_280168_().m_85841_(magScale, magScale, 1.0F);
        guiGraphics.m_280056_(minecraft.f_91062_, magText, 0, 0, magColor, true);
        guiGraphics.m_280168_().m_85849_();
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(textX + magTextWidth + 3, baseY + (contentH - Math.round(minecraft.f_91062_.f_92710_ * reserveScale)) / 2.0F, 0.0F);
        guiGraphics.m_280168_().m_85841_(reserveScale, reserveScale, 1.0F);
        guiGraphics.m_280056_(minecraft.f_91062_, reserveText, 0, 0, 0xFFAAAAAA, true);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Looks up the nail icon once and caches the result, even when that result is the empty stack.
     */
    private static ItemStack nailIconStack() {
        if (!nailIconResolved) {
            nailIconResolved = true;
            Item nail = ForgeRegistries.ITEMS.getValue(NAIL_ITEM_ID);
            cachedNailIcon = nail == null ? ItemStack.f_41583_ : new ItemStack(nail);
        }

        return cachedNailIcon;
    }

    /**
     * Built on first use. Since the check is for emptiness, the stack is only recreated while the
     * cached one is empty.
     */
    private static ItemStack tacticalBoltIconStack() {
        if (cachedTacticalBoltIcon.m_41619_()) {
            cachedTacticalBoltIcon = new ItemStack(ModItems.TACTICAL_BOLT.get());
        }

        return cachedTacticalBoltIcon;
    }

    private static ItemStack improvisedBoltIconStack() {
        if (cachedImprovisedBoltIcon.m_41619_()) {
            cachedImprovisedBoltIcon = new ItemStack(ModItems.IMPROVISED_BOLT.get());
        }

        return cachedImprovisedBoltIcon;
    }

    /**
     * Prefers the GUI's own spyglass overlay method, found by reflection and cached, and passes it
     * a scale taken from eased scope progress. If the lookup or the call throws, the same texture
     * is drawn by hand instead.
     */
    private static void renderRealSpyglassOverlay(GuiGraphics guiGraphics) {
        Minecraft minecraft = Minecraft.m_91087_();
        float vanillaScopeScale = vanillaSpyglassScopeScale();

        try {
            if (renderSpyglassOverlayMethod == null) {
                // getDeclaredMethod searches only the GUI's exact runtime class, so a subclass of
                // it also ends up in the fallback path.
                renderSpyglassOverlayMethod = minecraft.f_91065_.getClass().getDeclaredMethod("renderSpyglassOverlay", GuiGraphics.class, float.class);
                renderSpyglassOverlayMethod.setAccessible(true);
            }
            renderSpyglassOverlayMethod.invoke(minecraft.f_91065_, guiGraphics, vanillaScopeScale);
            return;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // 映射/环境不一致时，继续用同一张原版望远镜贴图做兜底。
        }

        renderVanillaSpyglassOverlayFallback(guiGraphics, vanillaScopeScale);
    }

    /**
     * Maps eased progress 0..1 to an overlay scale from 0.5 to 1.125, so the scope ring widens as
     * it opens.
     */
    private static float vanillaSpyglassScopeScale() {
        return Mth.m_14179_(easedScopeProgress(), 0.5F, 1.125F);
    }

    /**
     * Smoothstep of the clamped progress, 3p² − 2p³. Example: raw 0.5 stays 0.5 and raw 0.25
     * becomes 0.15625, so motion eases at both ends.
     */
    private static float easedScopeProgress() {
        float progress = Mth.m_14036_(tacticalScopeProgress, 0.0F, 1.0F);
        return progress * progress * (3.0F - 2.0F * progress);
    }

    /**
     * Centres a square of the scope texture, sized from the shorter screen side times the scale,
     * and fills the four bands around it with opaque black. Example: on 1920 by 1080 at scale
     * 1.125 the square is 1215 wide with left 352 and top −67, so it overflows vertically.
     */
    private static void renderVanillaSpyglassOverlayFallback(GuiGraphics guiGraphics, float vanillaScopeScale) {
        int screenW = guiGraphics.m_280182_();
        int screenH = guiGraphics.m_280206_();
        if (screenW <= 0 || screenH <= 0) {
            return;
        }

        float base = Math.min(screenW, screenH);
        // One quotient is exactly 1 and the other is at least 1, so ratio always equals the scope
        // scale.
        float ratio = Math.min(screenW / base, screenH / base) * vanillaScopeScale;
        int sizeW = Mth.m_14143_(base * ratio);
        int sizeH = Mth.m_14143_(base * ratio);
        int left = (screenW - sizeW) / 2;
        int top = (screenH - sizeH) / 2;
        int right = left + sizeW;
        int bottom = top + sizeH;
        int zTop = -90;

        // With the depth test and depth writes off, the mask draws over everything and leaves the
        // depth buffer untouched. Both are restored afterwards.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        guiGraphics.m_280398_(VANILLA_SPYGLASS_SCOPE, left, top, zTop, 0.0F, 0.0F, sizeW, sizeH, sizeW, sizeH);
        guiGraphics.m_285795_(RenderType.m_286086_(), 0, bottom, screenW, screenH, zTop, 0xFF000000);
        guiGraphics.m_285795_(RenderType.m_286086_(), 0, 0, screenW, top, zTop, 0xFF000000);
        guiGraphics.m_285795_(RenderType.m_286086_(), 0, top, left, bottom, zTop, 0xFF000000);
        guiGraphics.m_285795_(RenderType.m_286086_(), right, top, screenW, bottom, zTop, 0xFF000000);

        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
    }

    /**
     * Login and logout both clear session state, so flags, caches and animations from one world
     * never reach the next.
     */
    @SubscribeEvent
    public static void onClientLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        resetClientSessionState();
    }

    @SubscribeEvent
    public static void onClientLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        resetClientSessionState();
    }

    private SACombatClientForgeEvents() {}

    /**
     * Acts only when a grenade or nail gun is in either hand. For the main hand it restores part
     * of the vanilla view bob: 35% for a grenade, and for a nail gun the share not yet aimed.
     * Off-hand rendering is cancelled whenever any such item is in either hand.
     */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        if (player == null) {
            return;
        }

        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();
        boolean mainIsGrenade = mainHand.m_41720_() instanceof SpecialGrenadeItem;
        boolean offIsGrenade = offHand.m_41720_() instanceof SpecialGrenadeItem;
        boolean mainIsNailGun = mainHand.m_41720_() instanceof NailGunItem;
        boolean offIsNailGun = offHand.m_41720_() instanceof NailGunItem;

        if (!mainIsGrenade && !offIsGrenade && !mainIsNailGun && !offIsNailGun) {
            return;
        }

        if (event.getHand() == InteractionHand.MAIN_HAND) {
            if (mainIsGrenade) {
                applyRetainedVanillaViewBob(event, player, 0.35F);
            } else if (mainIsNailGun) {
                // Example: aim progress 0.75 keeps 25% of the bob; a fully aimed gun keeps none.
                float retainedBob = 1.0F - NailGunAimClient.getProgress();
                applyRetainedVanillaViewBob(event, player, retainedBob);
            }
        }

        if (event.getHand() == InteractionHand.OFF_HAND) {
            event.setCanceled(true);
        }
    }

    /**
     * Undoes the bob transform already applied to the pose stack and reapplies it scaled by
     * retainedStrength. The first four transforms invert the bob in reverse order; the last four
     * redo the translation and then the rotations, scaled. A strength of 1 leaves the original bob
     * and 0 removes it. Returns early when the settings option read here is false.
     */
    private static void applyRetainedVanillaViewBob(RenderHandEvent event, Player player, float retainedStrength) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!minecraft.f_91066_.m_231830_().m_231551_()) {
            return;
        }

        retainedStrength = Mth.m_14036_(retainedStrength, 0.0F, 1.0F);

        float partialTick = event.getPartialTick();
        // Walk distance and bob amount are interpolated between the previous and current tick with
        // partialTick, so the correction moves smoothly between ticks.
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
        poseStack.m_85837_(-translateX, -translateY, 0.0);
        poseStack.m_85837_(translateX * retainedStrength, translateY * retainedStrength, 0.0);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rotateZ * retainedStrength));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rotateX * retainedStrength));
    }

    /**
     * Work runs once per tick, in the END phase only. Aim progress is ticked before the trigger
     * handler, which sends the updated progress in the fire packet.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        ChainsawSoundManager.tick();
        NailGunAimClient.tick();
        tickNailGunThirdPersonSounds();
        tickNailGunTrigger();
        tickNailGunReloadKey();
        tickCrossbowAmmoCycle();
    }

    /**
     * Applies only to the local player's own model. With a nail gun in the main hand, while aiming
     * (progress above 0.01) or using the item, the main arm by handedness gets the custom aim pose
     * and the other arm gets the plain item pose.
     */
    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        AbstractClientPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        if (localPlayer == null || event.getEntity() != localPlayer) {
            return;
        }

        ItemStack held = localPlayer.m_21205_();
        if (!(held.m_41720_() instanceof NailGunItem)) {
            return;
        }

        boolean activePose = NailGunAimClient.getProgress() > 0.01F || localPlayer.m_6117_();
        if (!activePose) {
            return;
        }

        PlayerModel<AbstractClientPlayer> model = event.getRenderer().m_7200_();
        HumanoidArm mainArm = localPlayer.m_5737_();
        if (mainArm == HumanoidArm.RIGHT) {
            model.f_102816_ = SACombatArmPoses.NAIL_GUN_AIM;
            model.f_102815_ = HumanoidModel.ArmPose.ITEM;
        } else {
            model.f_102815_ = SACombatArmPoses.NAIL_GUN_AIM;
            model.f_102816_ = HumanoidModel.ArmPose.ITEM;
        }
    }

    /**
     * Above 0.01 aim progress, both movement input impulses are scaled by the aim movement
     * multiplier. Above 0.05, sprinting is switched off if it is active.
     */
    @SubscribeEvent
    public static void onNailGunAimMovement(MovementInputUpdateEvent event) {
        Player player = event.getEntity();
        if (!(player.m_21205_().m_41720_() instanceof NailGunItem)) {
            return;
        }

        float aimAmount = NailGunAimClient.getProgress();
        if (aimAmount <= 0.01F) {
            return;
        }

        float movementMultiplier = NailGunAimClient.getMovementMultiplier();
        event.getInput().f_108566_ *= movementMultiplier;
        event.getInput().f_108567_ *= movementMultiplier;
        if (aimAmount > 0.05F && player.m_20142_()) {
            player.m_6858_(false);
        }
    }

    /**
     * Sends one bolt-cycle request on the tick the key used for the nail gun trigger is pressed
     * while sneaking. The flag is reset when there is no player, a screen is open or no crossbow
     * is held, so a key already down when these clear is not treated as a new press.
     */
    private static void tickCrossbowAmmoCycle() {
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        if (player == null || minecraft.f_91080_ != null) {
            crossbowCycleWasDown = false;
            return;
        }

        boolean holdingCrossbow = player.m_21205_().m_41720_() instanceof TacticalCrossbowItem
                || player.m_21206_().m_41720_() instanceof TacticalCrossbowItem;
        if (!holdingCrossbow) {
            crossbowCycleWasDown = false;
            return;
        }

        boolean down = minecraft.f_91066_.f_92096_.m_90857_() && player.m_6144_();
        boolean wasDown = crossbowCycleWasDown;
        crossbowCycleWasDown = down;

        if (down && !wasDown) {
            ModMessages.INSTANCE.sendToServer(new CycleBoltTypeC2SPacket());
        }
    }

    /**
     * Runs at highest priority. With a nail gun in the main hand and no screen open, attack and
     * use interactions are cancelled without an arm swing, because firing is driven by
     * tickNailGunTrigger polling the key instead.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onNailGunInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        if (player == null || minecraft.f_91080_ != null) {
            return;
        }

        if (!(player.m_21205_().m_41720_() instanceof NailGunItem)) {
            return;
        }

        if (event.isAttack() || event.isUseItem()) {
            event.setSwingHand(false);
            event.setCanceled(true);
        }
    }

    /**
     * Plays the draw sound when a nail gun with a new animation id appears in the main hand, and
     * the reload sound when reloading starts. State resets when there is no player, a screen is
     * open, the camera-type check passes, or no nail gun is held. Sounds play locally at the
     * player's position.
     */
    private static void tickNailGunThirdPersonSounds() {
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;

        if (player == null || minecraft.f_91080_ != null || minecraft.f_91066_.m_92176_().m_90612_()) {
            thirdPersonNailGunStackId = Long.MIN_VALUE;
            thirdPersonNailGunReloadWasActive = false;
            return;
        }

        ItemStack stack = player.m_21205_();
        if (!(stack.m_41720_() instanceof NailGunItem)) {
            thirdPersonNailGunStackId = Long.MIN_VALUE;
            thirdPersonNailGunReloadWasActive = false;
            return;
        }

        // GeckoLib's per-stack animation id identifies the individual gun, so switching to another
        // nail gun plays the draw sound again.
        long stackId = GeoItem.getId(stack);
        if (thirdPersonNailGunStackId != stackId) {
            thirdPersonNailGunStackId = stackId;
            thirdPersonNailGunReloadWasActive = false;
            player.m_9236_().m_7785_(
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    ModSounds.NAIL_GUN_DRAW.get(),
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F,
                    false
            );
        }

        boolean reloading = NailGunItem.isReloading(stack) || NailGunItem.isClientReloadAnimationActive(stack);
        // Rising edge only: the reload sound plays once when reloading starts, not on every tick
        // while it lasts.
        if (reloading && !thirdPersonNailGunReloadWasActive) {
            player.m_9236_().m_7785_(
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    ModSounds.NAIL_GUN_RELOAD.get(),
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F,
                    false
            );
        }

        thirdPersonNailGunReloadWasActive = reloading;
    }

    /**
     * Fires on the first tick of a press, then while held at 0.6 shots per tick: 0.6 no, 1.2 fire
     * leaving 0.2, 0.8 no, 1.4 fire leaving 0.4, then about 1.0 fire. That is roughly three shots
     * every five ticks. Releasing the key, reloading or sprinting resets the accumulator.
     */
    private static void tickNailGunTrigger() {
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        if (player == null || minecraft.f_91080_ != null) {
            nailGunTriggerWasDown = false;
            nailGunAutoFireAccumulator = 0.0F;
            return;
        }

        InteractionHand hand = resolveNailGunHand(player);
        if (hand == null) {
            nailGunTriggerWasDown = false;
            nailGunAutoFireAccumulator = 0.0F;
            return;
        }

        ItemStack stack = player.m_21120_(hand);
        boolean down = minecraft.f_91066_.f_92096_.m_90857_();
        boolean wasDown = nailGunTriggerWasDown;
        nailGunTriggerWasDown = down;

        if (!down || NailGunItem.isReloading(stack) || NailGunItem.isClientReloadAnimationActive(stack) || player.m_20142_()) {
            nailGunAutoFireAccumulator = 0.0F;
            return;
        }

        boolean shouldFire;
        if (!wasDown) {
            shouldFire = true;
            nailGunAutoFireAccumulator = 0.0F;
        } else {
            // 按住时每 tick 累积 0.6 发。
            nailGunAutoFireAccumulator += 0.6F;
            shouldFire = nailGunAutoFireAccumulator >= 1.0F;
            if (shouldFire) {
                nailGunAutoFireAccumulator -= 1.0F;
            }
        }

        // An empty magazine skips the shot, but the accumulator has already been reduced for it.
        if (!shouldFire || NailGunItem.getMagazine(stack) <= 0) {
            return;
        }

        ((NailGunItem) stack.m_41720_()).fire(player.m_9236_(), player, stack, hand);
        // After the local fire call, the shot sound plays on the client, and the server is sent
        // the hand along with the current aim progress.
        NailGunItem.playLocalShotSound(player.m_9236_(), player, stack);
        ModMessages.INSTANCE.sendToServer(new FireNailGunC2SPacket(hand, NailGunAimClient.getProgress()));
    }

    /**
     * Drains every queued press of the reload key and checks each one separately; presses that
     * cannot reload are consumed and ignored. A reload needs no reload already running, a magazine
     * below capacity, and either reserve nails or the abilities flag being set.
     */
    private static void tickNailGunReloadKey() {
        Minecraft minecraft = Minecraft.m_91087_();
        while (ModKeyBindings.RELOAD_NAIL_GUN.m_90859_()) {
            Player player = minecraft.f_91074_;
            InteractionHand hand = player == null ? null : resolveNailGunHand(player);
            if (player == null || hand == null) {
                continue;
            }

            ItemStack stack = player.m_21120_(hand);
            if (!(stack.m_41720_() instanceof NailGunItem)) {
                continue;
            }

            boolean hasAmmo = player.m_150110_().f_35937_
                    || NailGunItem.countReserveAmmo(player) > 0;
            boolean canReload = !NailGunItem.isReloading(stack)
                    && !NailGunItem.isClientReloadAnimationActive(stack)
                    && NailGunItem.getMagazine(stack) < NailGunItem.magazineCapacity(stack)
                    && hasAmmo;

            if (!canReload) {
                continue;
            }

            // The animation is marked on the client stack before the packet is sent, so a second
            // queued press in the same tick sees it active and is skipped.
            NailGunItem.markClientReloadAnimation(stack);
            ModMessages.INSTANCE.sendToServer(new ReloadNailGunC2SPacket());
        }
    }

    /**
     * Only the main hand counts. A nail gun in the off hand returns null, which turns off trigger
     * and reload handling.
     */
    private static InteractionHand resolveNailGunHand(Player player) {
        if (player.m_21205_().m_41720_() instanceof NailGunItem) {
            return InteractionHand.MAIN_HAND;
        }

        return null;
    }

    /**
     * Runs at lowest priority, so it edits the tooltip after other listeners have added their
     * lines. For upgradeable weapons that carry this mod's data, it strips stray attack lines
     * above the main-hand header, replaces the main-hand block with recomputed totals, inserts the
     * external tooltip for non-melee items before the attribute section, then strips stray lines
     * again.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_() || !WeaponSlotProfile.isUpgradeableWeapon(stack)) {
            return;
        }

        boolean saCombatWeapon = stack.m_41720_() instanceof BaseMeleeWeapon;
        boolean hasSACombatData = saCombatWeapon
                || WeaponAttachmentData.hasAnyAttachment(stack)
                || WeaponUpgradeData.hasModifier(stack)
                || !WeaponUpgradeData.getAttributeUpgrades(stack).isEmpty()
                || !WeaponUpgradeData.getAbilityUpgrades(stack).isEmpty();

        if (!hasSACombatData) {
            return;
        }

        removeAttributeLinesBeforeMainHandHeader(event.getToolTip());

        replaceMainHandAttributeTooltip(event, stack);

        if (!saCombatWeapon) {
            List<Component> saCombatTooltip = WeaponTooltipHelper.buildExternalTooltip(stack);
            if (!saCombatTooltip.isEmpty()) {
                event.getToolTip().addAll(
                        findVanillaAttributeInsertIndex(event.getToolTip()),
                        saCombatTooltip
                );
            }
        }

        // Runs again because the inserted block now sits above the header, so any attribute-like
        // lines inside it are removed as well.
        removeAttributeLinesBeforeMainHandHeader(event.getToolTip());
    }

    /**
     * Walks upward from just above the main-hand header to index 1, so index 0, the item name, is
     * never touched. It removes each line that looks like an attribute line plus one blank
     * neighbour. Walking backwards keeps the lower indices still to be visited valid after each
     * removal.
     */
    private static void removeAttributeLinesBeforeMainHandHeader(List<Component> tooltip) {
        int headerIndex = findMainHandHeaderIndex(tooltip);
        if (headerIndex < 0) {
            return;
        }

        for (int i = headerIndex - 1; i >= 1; i--) {
            String text = tooltip.get(i).getString();
            if (isMainHandAttributeLine(text)) {
                tooltip.remove(i);

                // 只清理属性块原来独自留下的那一条空行，避免第一次通过后留下空格或双空行。
                if (i < tooltip.size() && tooltip.get(i).getString().isBlank()) {
                    tooltip.remove(i);
                } else if (i - 1 > 0 && tooltip.get(i - 1).getString().isBlank()) {
                    tooltip.remove(i - 1);
                }
            }
        }
    }

    /**
     * Deletes the header and the run of attribute lines under it, stopping at a technical tail
     * line such as durability, NBT or a registry id. The rebuilt block is inserted at the header's
     * old position.
     */
    private static void replaceMainHandAttributeTooltip(ItemTooltipEvent event, ItemStack stack) {
        List<Component> tooltip = event.getToolTip();
        int headerIndex = findMainHandHeaderIndex(tooltip);
        if (headerIndex < 0) {
            return;
        }

        int end = headerIndex + 1;
        while (end < tooltip.size() && !isTooltipTechnicalTail(tooltip.get(end), stack)
                && isMainHandAttributeLine(tooltip.get(end).getString())) {
            end++;
        }

        tooltip.subList(headerIndex, end).clear();
        tooltip.addAll(headerIndex, buildUnifiedMainHandAttributeTooltip(stack));
    }

    /**
     * Recognises lines that follow the attributes in advanced tooltips: the durability line,
     * rebuilt from the same translation key and compared as text; lines starting with "nbt"; and
     * namespace:path ids such as "minecraft:iron_sword". Null and blank lines never count.
     */
    private static boolean isTooltipTechnicalTail(Component line, ItemStack stack) {
        if (line == null) {
            return false;
        }

        String text = line.getString().trim();
        if (text.isEmpty()) {
            return false;
        }

        if (stack.m_41763_() && stack.m_41768_()) {
            Component durabilityLine = Component.m_237110_(
                    "item.durability",
                    stack.m_41776_() - stack.m_41773_(),
                    stack.m_41776_()
            );
            if (text.equals(durabilityLine.getString().trim())) {
                return true;
            }
        }

        String lower = text.toLowerCase(Locale.ROOT);
        if (lower.startsWith("nbt")) {
            return true;
        }

        return lower.matches("[a-z0-9_.-]+:[a-z0-9_./-]+");
    }

    /**
     * Always emits the header, attack speed and attack range lines. Damage appears only when
     * positive and knockback only when its magnitude exceeds 0.001. The labels are fixed English
     * text.
     */
    private static List<Component> buildUnifiedMainHandAttributeTooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237115_("item.modifiers.mainhand").m_130940_(ChatFormatting.GRAY));

        double damage = totalAttackDamage(stack);
        if (damage > 0) {
            lines.add(Component.m_237113_(" " + fmtAttribute(damage) + " Attack Damage").m_130940_(ChatFormatting.DARK_GREEN));
        }

        double speed = totalAttackSpeed(stack);
        lines.add(Component.m_237113_(" " + fmtAttribute(speed) + " Attack Speed").m_130940_(ChatFormatting.DARK_GREEN));

        double knockback = totalAttackKnockback(stack);
        if (Math.abs(knockback) > 0.001D) {
            lines.add(Component.m_237113_(" " + fmtAttribute(knockback) + " Attack Knockback").m_130940_(ChatFormatting.DARK_GREEN));
        }

        double reach = totalAttackReach(stack);
        lines.add(Component.m_237113_(" " + fmtAttribute(reach) + " Attack Range").m_130940_(ChatFormatting.DARK_GREEN));

        return lines;
    }

    /**
     * Matches by lower-case substring over English and Portuguese labels, so reworded lines from
     * other sources are caught too; "repuls" is a partial stem.
     */
    private static boolean isMainHandAttributeLine(String raw) {
        if (raw == null || raw.isBlank()) {
            return false;
        }

        String text = raw.toLowerCase(Locale.ROOT);
        return text.contains("attack damage")
                || text.contains("attack speed")
                || text.contains("attack range")
                || text.contains("entity reach")
                || text.contains("attack knockback")
                || text.contains("dano de ataque")
                || text.contains("velocidade de ataque")
                || text.contains("alcance de ataque")
                || text.contains("repuls")
                || text.contains("knockback");
    }

    /**
     * Starts at 1 so the item name is never taken as the header. Returns −1 when no header is
     * found, which makes both callers do nothing.
     */
    private static int findMainHandHeaderIndex(List<Component> tooltip) {
        for (int i = 1; i < tooltip.size(); i++) {
            String text = tooltip.get(i).getString().toLowerCase(Locale.ROOT);
            if (isMainHandHeader(text)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * "main hand" already covers "when in main hand"; any line containing these words counts as
     * the header, wherever it appears.
     */
    private static boolean isMainHandHeader(String text) {
        return text.contains("when in main hand")
                || text.contains("main hand")
                || text.contains("mão principal")
                || text.contains("mao principal");
    }

    /**
     * Sums raw modifier amounts whatever their operation and adds 1 for base damage when the total
     * is positive. Example: a single +6 modifier shows as 7. Zero or negative totals return 0,
     * which hides the line.
     */
    private static double totalAttackDamage(ItemStack stack) {
        double total = 0.0D;
        for (AttributeModifier modifier : stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            total += modifier.m_22218_();
        }

        return total > 0.0D ? total + 1.0D : 0.0D;
    }

    /**
     * Starts from a base of 4. Example: a −2.4 modifier shows as 1.6.
     */
    private static double totalAttackSpeed(ItemStack stack) {
        double total = 4.0D;
        for (AttributeModifier modifier : stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22283_)) {
            total += modifier.m_22218_();
        }

        return total;
    }

    /**
     * No base value: the sum is only shown when its magnitude exceeds 0.001.
     */
    private static double totalAttackKnockback(ItemStack stack) {
        double total = 0.0D;
        for (AttributeModifier modifier : stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22282_)) {
            total += modifier.m_22218_();
        }

        return total;
    }

    /**
     * Starts from a base of 2.5. Example: +0.5 reach shows as 3.
     */
    private static double totalAttackReach(ItemStack stack) {
        double total = 2.5D;
        for (AttributeModifier modifier : stack.m_41638_(EquipmentSlot.MAINHAND).get(ForgeMod.ENTITY_REACH.get())) {
            total += modifier.m_22218_();
        }

        return total;
    }

    /**
     * Values within 0.001 of a whole number print as an integer, for example 2.9995 prints "3".
     * Other values use two decimals with trailing zeros cut: 1.6 formats as "1.60" and prints
     * "1.6".
     */
    private static String fmtAttribute(double value) {
        if (Math.abs(value - Math.rint(value)) < 0.001D) {
            return String.valueOf((int) Math.rint(value));
        }

        String text = String.format(Locale.ROOT, "%.2f", value);
        while (text.endsWith("0")) {
            text = text.substring(0, text.length() - 1);
        }

        if (text.endsWith(".")) {
            text = text.substring(0, text.length() - 1);
        }

        return text;
    }

    /**
     * Returns the header index, or the index of an empty line just before it so the inserted block
     * lands above that spacer. Appends at the end when there is no header.
     */
    private static int findVanillaAttributeInsertIndex(List<Component> tooltip) {
        for (int i = 1; i < tooltip.size(); i++) {
            String text = tooltip.get(i).getString().toLowerCase(Locale.ROOT);
            if (isMainHandHeader(text)) {
                if (i > 1 && tooltip.get(i - 1).getString().isEmpty()) {
                    return i - 1;
                }

                return i;
            }
        }

        return tooltip.size();
    }

    /**
     * Advances the scope animation on every FOV computation rather than every tick; a spectator
     * resets it to 0. While open, FOV is multiplied by 1 − 0.9 × eased progress, so a fully open
     * scope leaves 10% of the FOV: 70 becomes 7.
     */
    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null && minecraft.f_91074_.m_150108_()) {
            tacticalScopeProgress = 0.0F;
            return;
        }

        boolean active = TacticalCrossbowScopeClient.isScopingWithScopedCrossbow(minecraft.f_91074_);
        tacticalScopeProgress = Mth.m_14179_(
            active ? SCOPE_OPEN_SMOOTH : SCOPE_CLOSE_SMOOTH,
            tacticalScopeProgress,
            active ? 1.0F : 0.0F
        );
        // Below 0.01 the FOV is left unchanged, so leftover progress after closing has no effect.
        if (tacticalScopeProgress <= 0.01F) {
            return;
        }

        float easedProgress = easedScopeProgress();
        event.setFOV(event.getFOV() * (1.0D - easedProgress * 0.90D));
    }

    /**
     * Draws everything once per frame after the hotbar overlay finishes. Nothing is drawn when
     * there is no player or the settings flag f_92062_ is set.
     */
    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // 用于统一放置需要稳定显示在屏幕上的UI。

        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        GuiGraphics guiGraphics = event.getGuiGraphics();

        // Call order sets layering: later elements draw over earlier ones, and the scope mask goes
        // last, over everything.
        renderBallisticVestHud(guiGraphics);
        renderGrenadeFuseHud(guiGraphics, minecraft);
        renderNailGunAmmoHud(guiGraphics, minecraft);
        renderCrossbowAmmoHud(guiGraphics, minecraft);

        // 非旁观模式下开镜时绘制原版望远镜遮罩。
        if (!minecraft.f_91074_.m_150108_()
                && (tacticalScopeProgress > 0.01F || TacticalCrossbowScopeClient.isScopingWithScopedCrossbow(minecraft.f_91074_))) {
            // The mask also draws while the scope is closing (progress above 0.01), so it shrinks
            // with the falling scale instead of vanishing at once.
            renderRealSpyglassOverlay(guiGraphics);
        }
    }

    /**
     * Builds ids in the "sa_combat" namespace for the HUD textures.
     */
    private static ResourceLocation rl(String path) {
        return new ResourceLocation("sa_combat", path);
    }

    /**
     * Clears every static flag and cache in this class, plus the client-side state of related
     * systems. The reflective method is dropped so it is looked up again next session, and the
     * inventory cache sentinels force a recount on first use.
     */
    private static void resetClientSessionState() {
        ClientBallisticProtectionData.set(0, 0);
        tacticalScopeProgress = 0.0F;
        renderSpyglassOverlayMethod = null;
        nailGunTriggerWasDown = false;
        nailGunAutoFireAccumulator = 0.0F;
        thirdPersonNailGunStackId = Long.MIN_VALUE;
        thirdPersonNailGunReloadWasActive = false;
        crossbowCycleWasDown = false;
        cachedInventoryPlayerId = Integer.MIN_VALUE;
        cachedInventoryTick = Integer.MIN_VALUE;

        // 清理客户端临时动画、瞄准和音效状态。
        SpecialGrenadeItem.clearClientAnimationState();
        NailGunItem.clearClientAnimationState();
        NailGunAimClient.reset();
        NailGunCameraAnimation.resetImmediately();
        NailHoleManager.clear();
        ChainsawSoundManager.stop();
    }
}
