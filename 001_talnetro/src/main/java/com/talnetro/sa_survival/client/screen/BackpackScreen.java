/*
 * Container screen for BackpackMenu with two layouts, chosen by menu.isGenericLayout(). The
 * generic layout draws the generic_54 texture cut to the backpack's row count and plays a sound
 * once on open and once on close. The other layout draws the vanilla inventory texture at a
 * menu-given offset beside a panel of slot backgrounds drawn by hand. The constructor places both
 * labels using the same menu offsets the background uses.
 */
package com.talnetro.sa_survival.client.screen;

import com.talnetro.sa_survival.menu.BackpackMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

/**
 * Inventario de mochila.
 *
 * Modo generico: usa la textura del cofre y encima el inventario normal del jugador.
 * Otro modo: inventario normal con un panel propio para las ranuras de la mochila.
 */
public class BackpackScreen extends AbstractContainerScreen<BackpackMenu> {
    private static final ResourceLocation INVENTORY_TEXTURE =
            new ResourceLocation("minecraft", "textures/gui/container/inventory.png");
    private static final ResourceLocation GENERIC_CONTAINER_TEXTURE =
            new ResourceLocation("minecraft", "textures/gui/container/generic_54.png");
    /**
     * Guards that keep each sound to one play per screen instance, even if m_7856_ or m_7861_ runs
     * more than once.
     */
    private boolean playedOpenSound;
    private boolean playedCloseSound;

    public BackpackScreen(BackpackMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Size comes from the menu, so the screen and the menu's slot layout stay in step.
        this.f_97726_ = menu.getMenuImageWidth();
        this.f_97727_ = menu.getMenuImageHeight();

        if (menu.isGenericLayout()) {
            // These four fields are the positions m_280003_ uses for the title and for the second
            // label.
            this.f_97728_ = 8;
            this.f_97729_ = 6;
            this.f_97730_ = 8;
            // Places the second label 94 pixels above the bottom edge; for example, a height of
            // 222 gives y 128.
            this.f_97731_ = menu.getMenuImageHeight() - 94;
        } else {
            // Labels follow the panel and inventory offsets so they sit on the areas drawn in
            // m_7286_.
            this.f_97728_ = menu.getBackpackPanelX() + 8;
            this.f_97729_ = menu.getBackpackPanelY() + 6;
            this.f_97730_ = menu.getVanillaInventoryX() + 8;
            this.f_97731_ = menu.getVanillaInventoryY() + 72;
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Runs after super.m_7856_(); the sound plays only in the generic layout.
        if (this.f_97732_.isGenericLayout() && !this.playedOpenSound) {
            this.playedOpenSound = true;
            playLocalBundleSound(SoundEvents.f_184215_, 0.55F, 1.0F);
        }
    }

    @Override
    public void m_7861_() {
        // The sound is played before super.m_7861_() runs.
        if (this.f_97732_.isGenericLayout() && !this.playedCloseSound) {
            this.playedCloseSound = true;
            playLocalBundleSound(SoundEvents.f_184216_, 0.55F, 1.0F);
        }
        super.m_7861_();
    }

    private static void playLocalBundleSound(SoundEvent sound, float volume, float pitch) {
        Minecraft minecraft = Minecraft.m_91087_();
        // With no local player the sound is skipped and nothing is thrown.
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5496_(sound, volume, pitch);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Both labels are drawn without shadow in colour 0x404040.
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0x404040, false);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        if (this.f_97732_.isGenericLayout()) {
            drawGenericContainer(graphics);
            return;
        }

        int vanillaX = this.f_97735_ + this.f_97732_.getVanillaInventoryX();
        int vanillaY = this.f_97736_ + this.f_97732_.getVanillaInventoryY();
        // Draws the 176x166 region of the vanilla inventory texture at the menu's vanilla offset,
        // then the backpack panel.
        graphics.m_280218_(INVENTORY_TEXTURE, vanillaX, vanillaY, 0, 0, 176, 166);

        drawBackpackPanel(graphics);
    }

    private void drawGenericContainer(GuiGraphics graphics) {
        int rows = this.f_97732_.getBackpackRows();
        // Each row is 18 pixels plus a 17-pixel header; for example, 3 rows give 71.
        int containerHeight = rows * 18 + 17;
        graphics.m_280218_(GENERIC_CONTAINER_TEXTURE, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, containerHeight);
        // The bottom 96 pixels come from v 126 of the texture and are drawn directly under the
        // cut-off top part, so the player-inventory area always joins the last backpack row.
        graphics.m_280218_(GENERIC_CONTAINER_TEXTURE, this.f_97735_, this.f_97736_ + containerHeight, 0, 126, this.f_97726_, 96);
    }

    private void drawBackpackPanel(GuiGraphics graphics) {
        int panelX = this.f_97735_ + this.f_97732_.getBackpackPanelX();
        int panelY = this.f_97736_ + this.f_97732_.getBackpackPanelY();
        int panelW = this.f_97732_.getBackpackPanelWidth();
        int panelH = this.f_97732_.getBackpackPanelHeight();

        // Fill first, then light top and left edges and dark right and bottom edges, each 1 pixel
        // wide, drawn over the fill.
        graphics.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0xC6C6C6C6);
        graphics.m_280509_(panelX, panelY, panelX + panelW, panelY + 1, 0xFFFFFFFF);
        graphics.m_280509_(panelX, panelY, panelX + 1, panelY + panelH, 0xFFFFFFFF);
        graphics.m_280509_(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, 0xFF555555);
        graphics.m_280509_(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, 0xFF555555);

        int slotStartX = this.f_97735_ + this.f_97732_.getBackpackSlotsX();
        int slotStartY = this.f_97736_ + this.f_97732_.getBackpackSlotsY();
        for (int i = 0; i < this.f_97732_.getBackpackSlots(); i++) {
            // Slots fill row by row; with 9 columns, slot 10 is column 1, row 1, at (slotStartX +
            // 18, slotStartY + 18).
            int sx = slotStartX + (i % this.f_97732_.getBackpackColumns()) * 18;
            int sy = slotStartY + (i / this.f_97732_.getBackpackColumns()) * 18;
            drawSlotBackground(graphics, sx, sy);
        }
    }

    private static void drawSlotBackground(GuiGraphics graphics, int x, int y) {
        // Each fill sits 1 pixel inside the one before it and overwrites part of it, leaving
        // 1-pixel borders around a 14x14 interior from x+2 to x+16.
        graphics.m_280509_(x, y, x + 18, y + 18, 0xFF373737);
        graphics.m_280509_(x + 1, y + 1, x + 18, y + 18, 0xFFFFFFFF);
        graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, 0xFF8B8B8B);
        graphics.m_280509_(x + 2, y + 2, x + 17, y + 17, 0xFF373737);
        graphics.m_280509_(x + 2, y + 2, x + 16, y + 16, 0xFF8B8B8B);
    }
}
