/*
 * Holds the geometry for an 18 by 18 button anchored to an InventoryScreen, and subscribes to that
 * screen's render and mouse-press events. buttonPos turns the fixed offsets into screen
 * coordinates. isInside hit-tests a point against the rectangle that starts at those coordinates.
 */
package com.talnetro.sa_survival.client;

import com.talnetro.sa_survival.SASurvival;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Legacy backpack button on the player inventory screen; currently disabled.
 */
@Mod.EventBusSubscriber(modid = SASurvival.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class BackpackInventoryButton {

    private static final ResourceLocation BUTTON_TEXTURE =
            new ResourceLocation(SASurvival.MODID, "textures/gui/backpack_button.png");
    private static final int BTN_W = 18;
    private static final int BTN_H = 18;

    /**
     * Legacy inventory button is disabled.
     */
    private static final boolean ENABLE_LEGACY_BUTTON = false;

    // Tab position (offset from GUI left/top)
    private static final int OFFSET_X = 178;
    private static final int OFFSET_Y = 8;

    @SubscribeEvent
    public static void onInventoryRender(ScreenEvent.Render.Post event) {
    }

    @SubscribeEvent
    public static void onMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
    }

    /**
     * Example: with getGuiLeft 100 and getGuiTop 50, this returns {278, 58}.
     */
    private static int[] buttonPos(InventoryScreen inv) {
        int guiLeft = inv.getGuiLeft();
        int guiTop = inv.getGuiTop();
        return new int[]{guiLeft + OFFSET_X, guiTop + OFFSET_Y};
    }

    private static boolean isInside(double mx, double my, int bx, int by) {
        // Edges are half-open: with bx 278, a point at x 278 hits and one at x 296 misses, which
        // matches the 18-pixel width exactly.
        return mx >= bx && mx < bx + BTN_W && my >= by && my < by + BTN_H;
    }
}
