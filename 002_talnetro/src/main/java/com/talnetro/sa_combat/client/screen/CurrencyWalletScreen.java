/*
 * Shows the wallet menu on a 256 by 256 background, with a caption, the total value with a PTS
 * suffix, and counts for eight slots. The render method draws the screen background, lets the
 * container screen draw its contents, overlays the values, then draws tooltips last so they stay
 * on top of the numbers.
 */
package com.talnetro.sa_combat.client.screen;

import com.talnetro.sa_combat.item.CurrencyWalletItem;
import com.talnetro.sa_combat.screen.CurrencyWalletMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class CurrencyWalletScreen extends AbstractContainerScreen<CurrencyWalletMenu> {
    private static final int WALLET_TEXT = 0xFFD2A27C;
    private static final int WALLET_SHADOW = 0xFF3D2417;

    private static final ResourceLocation WALLET_BG =
        new ResourceLocation("sa_combat", "textures/gui/currency/wallet_bg.png");

    public CurrencyWalletScreen(CurrencyWalletMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Matches the screen size to the 256-pixel background and zeroes the inherited label
        // coordinates, since this screen draws its own caption.
        this.f_97726_ = 256;
        this.f_97727_ = 256;
        this.f_97728_ = 0;
        this.f_97729_ = 0;
        this.f_97731_ = 0;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.renderWalletValues(guiGraphics);
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Drawing the caption one pixel down and right in a dark color first makes a custom shadow
        // in place of the built-in one.
        guiGraphics.m_280056_(this.f_96547_, "Wallet", 63, 59, WALLET_SHADOW, false);
        guiGraphics.m_280056_(this.f_96547_, "Wallet", 62, 58, WALLET_TEXT, false);
    }

    private void renderWalletValues(GuiGraphics guiGraphics) {
        guiGraphics.m_280168_().m_85836_();
        // Raising text to depth 350 keeps the numbers above item icons drawn in the slots.
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 350.0F);

        String total = CurrencyWalletItem.formatLarge(this.f_97732_.getTotalValue()) + " PTS";
        // Right-aligns the total so it ends at leftPos plus 201; a 40-pixel string starts at
        // leftPos plus 161.
        int totalX = this.f_97735_ + 201 - this.f_96547_.m_92895_(total);
        int totalY = this.f_97736_ + 58;
        guiGraphics.m_280056_(this.f_96547_, total, totalX, totalY, 0xFFFFFF, true);

        for (int i = 0; i < 8; i++) {
            long count = this.f_97732_.getDisplayCount(i);
            // Empty or negative counts draw nothing, leaving the slot bare.
            if (count <= 0L) {
                continue;
            }

            String countText = CurrencyWalletItem.formatLarge(count);
            // Slots sit 18 pixels apart, so slot 3 starts at leftPos plus 111.
            int slotX = this.f_97735_ + 57 + i * 18;
            int slotY = this.f_97736_ + 87;
            int textWidth = this.f_96547_.m_92895_(countText);
            float scale = textWidth > 17 ? 0.85F : 1.0F;

            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
            // Coordinates are divided by scale, so after scaling the text still ends near slotX
            // plus 17. For slotX 111 and width 20, the scale is 0.85, x is 150 minus 20, or 130,
            // and the text spans about 110.5 to 127.5.
            int x = (int)((slotX + 17) / scale) - textWidth;
            int y = (int)((slotY + 10) / scale);
            guiGraphics.m_280056_(this.f_96547_, countText, x, y, 0xFFFFFF, true);
            guiGraphics.m_280168_().m_85849_();
        }

        guiGraphics.m_280168_().m_85849_();
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Copies the whole 256 by 256 texture once at the screen's top-left corner.
        guiGraphics.m_280218_(WALLET_BG, this.f_97735_, this.f_97736_, 0, 0, 256, 256);
    }
}
