/*
 * Draws a hit marker at screen centre after the hotbar overlay while HitMarkerClient reports it
 * visible, and clears that state on login and logout. A headshot uses its own texture and a larger
 * base scale. Over its progress the marker shrinks from an enlarged pop back to base size, and it
 * fades out in the later part.
 */
package com.talnetro.sa_combat.client.event;

import com.mojang.blaze3d.systems.RenderSystem;
import com.talnetro.sa_combat.client.render.HitMarkerClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class HitMarkerClientEvents {
    private static final ResourceLocation NORMAL_MARKER = new ResourceLocation("sa_combat", "textures/gui/hud/hitmark.png");
    private static final ResourceLocation HEADSHOT_MARKER = new ResourceLocation("sa_combat", "textures/gui/hud/hitmark_headshot.png");
    private static final int TEXTURE_SIZE = 16;
    private static final float NORMAL_SCALE = 1.0F;
    /**
     * Headshot markers are 12% larger than normal ones before the pop factor is applied.
     */
    private static final float HEADSHOT_SCALE = 1.12F;

    private HitMarkerClientEvents() {
    }

    @SubscribeEvent
    public static void onHud(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // The marker is skipped with no local player, when f_91066_.f_92062_ is set, or once
        // HitMarkerClient says it is no longer visible.
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_ || !HitMarkerClient.isVisible()) {
            return;
        }

        render(event.getGuiGraphics());
    }

    private static void render(GuiGraphics guiGraphics) {
        boolean headshot = HitMarkerClient.isHeadshot();
        float progress = HitMarkerClient.getProgress();
        // pop falls linearly from 1.18 at progress 0 to 1.0 at progress 1. A headshot at progress
        // 0 is therefore drawn at 1.12 * 1.18 ≈ 1.32.
        float pop = 1.0F + (1.0F - progress) * 0.18F;
        float baseScale = headshot ? HEADSHOT_SCALE : NORMAL_SCALE;
        float scale = baseScale * pop;
        // Alpha stays 1 until progress 0.42, then falls linearly to 0 at progress 1. For example,
        // progress 0.71 gives (0.71 - 0.42) / 0.58 = 0.5, so alpha is 0.5.
        float alpha = 1.0F - Mth.m_14036_((progress - 0.42F) / 0.58F, 0.0F, 1.0F);
        // The half-pixel shift on X is paired with drawing the 16 px texture from -8,-8 relative
        // to this point, so the marker's middle lands on the screen centre.
        float centerX = guiGraphics.m_280182_() / 2.0F - 0.5F;
        float centerY = guiGraphics.m_280206_() / 2.0F;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(centerX, centerY, 100.0F);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        guiGraphics.m_280163_(headshot ? HEADSHOT_MARKER : NORMAL_MARKER,
                -TEXTURE_SIZE / 2,
                -TEXTURE_SIZE / 2,
                0.0F,
                0.0F,
                TEXTURE_SIZE,
                TEXTURE_SIZE,
                TEXTURE_SIZE,
                TEXTURE_SIZE);
        guiGraphics.m_280168_().m_85849_();

        // Shader colour and blending are restored so the fade alpha does not leak into later HUD
        // draws.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Resetting on both login and logout keeps a marker from one session from showing in the
        // next.
        HitMarkerClient.reset();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        HitMarkerClient.reset();
    }
}
