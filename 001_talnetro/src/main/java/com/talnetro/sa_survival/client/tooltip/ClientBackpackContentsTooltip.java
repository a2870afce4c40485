/*
 * Renders a tooltip panel that shows the slots and item stacks of a BackpackContentsTooltip.
 * Sizing and drawing both go through shouldRender, getColumns and getRows, so the reported width
 * and height match the drawn panel, and both are zero whenever nothing is drawn. Drawing lays a
 * nine-slice background and then one slot frame per slot, all cut from one 128x128 texture. Each
 * piece is tinted with a colour picked once from the source stack. Every blit goes through
 * blitTinted, which sets blending and the shader colour before the draw and resets the colour
 * afterwards.
 */
package com.talnetro.sa_survival.client.tooltip;

import com.mojang.blaze3d.systems.RenderSystem;
import com.talnetro.sa_survival.item.clothing.ClothingStorageItem;
import com.talnetro.sa_survival.item.clothing.ExternalEquipmentStorage;
import com.talnetro.sa_survival.item.tooltip.BackpackContentsTooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ClientBackpackContentsTooltip implements ClientTooltipComponent {
    private static final ResourceLocation UI_TEXTURE = new ResourceLocation("sa_combat", "textures/gui/backpack_panel_ui.png");
    private static final int TEX_W = 128;
    private static final int TEX_H = 128;
    private static final int MAX_COLUMNS = 6;
    private static final int SLOT_SIZE = 18;
    private static final int PANEL_PADDING_X = 7;
    private static final int PANEL_PADDING_Y = 7;
    /**
     * Corner size, and also the tile size for edges and centre: the panel sprite is three 8px
     * cells wide, with corners at u 0 and 16 and the edge or fill cell at u 8.
     */
    private static final int CORNER = 8;
    private static final int PANEL_U = 0;
    private static final int PANEL_V = 0;
    /**
     * The slot frame sprite sits at u 32, to the right of the 24px panel sprite, and is drawn
     * 18x18.
     */
    private static final int SLOT_ACTIVE_U = 32;
    private static final int SLOT_ACTIVE_V = 0;

    private final BackpackContentsTooltip tooltip;

    public ClientBackpackContentsTooltip(BackpackContentsTooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public int m_142103_() {
        if (!shouldRender()) {
            return 0;
        }
        // With 8 slots, getRows gives 2, so the height is 7*2 + 2*18 = 50.
        return (PANEL_PADDING_Y * 2) + (getRows() * SLOT_SIZE);
    }

    @Override
    public int m_142069_(Font font) {
        if (!shouldRender()) {
            return 0;
        }
        // With 8 slots, getColumns gives 6, so the width is 7*2 + 6*18 = 122.
        return (PANEL_PADDING_X * 2) + (getColumns() * SLOT_SIZE);
    }

    @Override
    public void m_183452_(Font font, int x, int y, GuiGraphics graphics) {
        if (!shouldRender()) {
            return;
        }

        int rows = getRows();
        int panelW = this.m_142069_(font);
        int panelH = this.m_142103_();
        // The tint is resolved once here and reused for the background and every slot frame.
        int tint = getItemTint(tooltip.sourceStack());

        drawPanelBackground(graphics, x, y, panelW, panelH, tint);

        for (int i = 0; i < tooltip.slotCount(); i++) {
            int columns = getColumns();
            // Slots fill row by row: with 6 columns, slot 7 lands in column 1, row 1, at x+25,
            // y+25.
            int col = i % columns;
            int row = i / columns;
            int slotX = x + PANEL_PADDING_X + (col * SLOT_SIZE);
            int slotY = y + PANEL_PADDING_Y + (row * SLOT_SIZE);
            // The frame is shifted one pixel up and left of the slot origin, so it surrounds the
            // stack drawn at slotX, slotY.
            blitTinted(graphics, slotX - 1, slotY - 1, SLOT_ACTIVE_U, SLOT_ACTIVE_V, SLOT_SIZE, SLOT_SIZE, tint);

            // items() must hold at least slotCount() entries, or this get fails.
            ItemStack stack = tooltip.items().get(i);
            if (!stack.m_41619_()) {
                graphics.m_280480_(stack, slotX, slotY);
                graphics.m_280370_(font, stack, slotX, slotY);
            }
        }
    }

    private boolean shouldRender() {
        // The panel appears only while Screen.m_96638_() is true and there is at least one slot;
        // otherwise the size methods report 0 and nothing is drawn.
        return Screen.m_96638_() && tooltip.slotCount() > 0;
    }

    private int getRows() {
        int columns = getColumns();
        // Ceiling division: 8 slots in 6 columns gives (8+5)/6 = 2 rows, and 6 slots gives exactly
        // 1.
        return Math.max(1, (tooltip.slotCount() + columns - 1) / columns);
    }

    private int getColumns() {
        // Clamped to 1..6, so a single slot gives a one-column panel and the row math never
        // divides by zero.
        return Math.max(1, Math.min(MAX_COLUMNS, tooltip.slotCount()));
    }

    private static void drawPanelBackground(GuiGraphics graphics, int x, int y, int w, int h, int tint) {
        int right = x + w;
        int bottom = y + h;

        blitTinted(graphics, x, y, PANEL_U, PANEL_V, CORNER, CORNER, tint);
        blitTinted(graphics, right - CORNER, y, PANEL_U + CORNER * 2, PANEL_V, CORNER, CORNER, tint);
        blitTinted(graphics, x, bottom - CORNER, PANEL_U, PANEL_V + CORNER * 2, CORNER, CORNER, tint);
        blitTinted(graphics, right - CORNER, bottom - CORNER, PANEL_U + CORNER * 2, PANEL_V + CORNER * 2, CORNER, CORNER, tint);

        // The edges and the centre span the size minus both corners: at 122x50 that is 106 by 34
        // pixels, tiled from 8px cells.
        tileHorizontally(graphics, x + CORNER, y, w - CORNER * 2, PANEL_U + CORNER, PANEL_V, CORNER, CORNER, tint);
        tileHorizontally(graphics, x + CORNER, bottom - CORNER, w - CORNER * 2, PANEL_U + CORNER, PANEL_V + CORNER * 2, CORNER, CORNER, tint);
        tileVertically(graphics, x, y + CORNER, h - CORNER * 2, PANEL_U, PANEL_V + CORNER, CORNER, CORNER, tint);
        tileVertically(graphics, right - CORNER, y + CORNER, h - CORNER * 2, PANEL_U + CORNER * 2, PANEL_V + CORNER, CORNER, CORNER, tint);
        tileArea(graphics, x + CORNER, y + CORNER, w - CORNER * 2, h - CORNER * 2, PANEL_U + CORNER, PANEL_V + CORNER, CORNER, CORNER, tint);
    }

    private static void tileHorizontally(GuiGraphics graphics, int x, int y, int width, int u, int v, int tileW, int tileH, int tint) {
        for (int drawn = 0; drawn < width; drawn += tileW) {
            // The last tile is cut short: 106px of edge gives 13 full tiles and one 2px piece.
            int piece = Math.min(tileW, width - drawn);
            blitTinted(graphics, x + drawn, y, u, v, piece, tileH, tint);
        }
    }

    private static void tileVertically(GuiGraphics graphics, int x, int y, int height, int u, int v, int tileW, int tileH, int tint) {
        for (int drawn = 0; drawn < height; drawn += tileH) {
            int piece = Math.min(tileH, height - drawn);
            blitTinted(graphics, x, y + drawn, u, v, tileW, piece, tint);
        }
    }

    private static void tileArea(GuiGraphics graphics, int x, int y, int width, int height, int u, int v, int tileW, int tileH, int tint) {
        for (int offsetY = 0; offsetY < height; offsetY += tileH) {
            int pieceH = Math.min(tileH, height - offsetY);
            for (int offsetX = 0; offsetX < width; offsetX += tileW) {
                int pieceW = Math.min(tileW, width - offsetX);
                blitTinted(graphics, x + offsetX, y + offsetY, u, v, pieceW, pieceH, tint);
            }
        }
    }

    private static void blitTinted(GuiGraphics graphics, int x, int y, int u, int v, int w, int h, int color) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        setShaderColor(color);
        graphics.m_280163_(UI_TEXTURE, x, y, u, v, w, h, TEX_W, TEX_H);
        // The colour is reset to opaque white so the tint does not carry over into the item
        // rendering that follows.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void setShaderColor(int color) {
        // The tint is read as ARGB: 0xFF8E5362 gives alpha 1.0 and RGB of about 0.557, 0.325,
        // 0.384.
        float a = ((color >> 24) & 0xFF) / 255.0F;
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;
        RenderSystem.setShaderColor(r, g, b, a);
    }

    private static int getItemTint(ItemStack stack) {
        // Storage-aware items supply their own tint first; only other items fall back to matching
        // the registry path.
        if (ExternalEquipmentStorage.isStorageItem(stack)) {
            return ExternalEquipmentStorage.getGuiTint(stack);
        }
        if (stack.m_41720_() instanceof ClothingStorageItem clothingItem) {
            return clothingItem.getEffectiveGuiTint(stack);
        }

        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        // An item with no registry id gets an empty path, matches no keyword and takes the default
        // colour.
        String path = id == null ? "" : id.m_135815_();

        // The first match wins, so a path containing both "black" and "jacket" gets the black
        // tint, because black is tested first.
        if (path.contains("pink") || path.contains("red")) {
            return 0xFF8E5362;
        }
        if (path.contains("yellow") || path.contains("desert")) {
            return 0xFF8B713F;
        }
        if (path.contains("blue") || path.contains("jeans")) {
            return 0xFF3F5B7D;
        }
        if (path.contains("green") || path.contains("camo")) {
            return 0xFF4A5D37;
        }
        if (path.contains("black")) {
            return 0xFF3E3E3E;
        }
        if (path.contains("jacket") || path.contains("vest")) {
            return 0xFF5B4538;
        }
        return 0xFF6B4A32;
    }
}
