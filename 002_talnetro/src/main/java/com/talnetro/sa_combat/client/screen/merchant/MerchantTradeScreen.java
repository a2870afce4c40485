/*
 * Draws a two-panel merchant trade screen: a preview of the selected trade on the left, and on the
 * right a scrollable list of the menu's trades showing five rows at a time. Mouse input selects
 * rows, changes quantity and sends trades. getHoverTarget and getHoveredRow are the hit tests
 * behind row highlighting, hover sounds and click handling, so what lights up is always what a
 * click acts on. scrollOffset is shared by every list method: visible row r always stands for
 * trade scrollOffset + r. A trade is sent only on a second action-button click on the same
 * selected entry, through f_96541_.f_91072_.m_105208_ with MerchantTradeMenu.encodeActionButton. A
 * goodbye sound plays once on close, unless the back arrow was used.
 */
package com.talnetro.sa_combat.client.screen.merchant;

import com.mojang.math.Axis;
import com.talnetro.sa_combat.client.currency.ClientCurrencyData;
import com.talnetro.sa_combat.client.sound.MerchantSoundPlayer;
import com.talnetro.sa_combat.screen.MerchantTradeMenu;
import com.talnetro.sa_combat.sound.MerchantSoundProfile;
import com.talnetro.sa_combat.trade.MerchantTradeData;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class MerchantTradeScreen extends AbstractContainerScreen<MerchantTradeMenu> {

    /**
     * Each texture except WIDGETS is resolved under the sa_combat namespace through rl.
     */
    private static final ResourceLocation TRADE_SCREEN =
            rl("textures/gui/merchant/trade_menu/trade_screen.png");

    private static final ResourceLocation BACK_BUTTON =
            rl("textures/gui/merchant/trade_menu/back_button.png");

    private static final ResourceLocation BACK_BUTTON_HOVER =
            rl("textures/gui/merchant/trade_menu/back_button_hover.png");

    private static final ResourceLocation SCROLL_OFF =
            rl("textures/gui/merchant/trade_menu/scroll_off.png");

    private static final ResourceLocation SCROLL_ON =
            rl("textures/gui/merchant/trade_menu/scroll_on.png");

    private static final ResourceLocation TRADE_BUTTON =
            rl("textures/gui/merchant/trade_menu/trade_button/trade_btn.png");

    private static final ResourceLocation TRADE_BUTTON_HOVER =
            rl("textures/gui/merchant/trade_menu/trade_button/trade_btn_hover.png");

    private static final ResourceLocation TRADE_ROW_BUTTON =
            rl("textures/gui/merchant/trade_menu/button_trades.png");

    private static final ResourceLocation TRADE_ROW_BUTTON_HOVER =
            rl("textures/gui/merchant/trade_menu/button_trades_hover.png");

    private static final ResourceLocation WIDGETS =
            new ResourceLocation("textures/gui/widgets.png");

    private static final ResourceLocation CURRENCY_COIN =
            rl("textures/gui/currency/currency_coin.png");

    /**
     * Size in pixels of the coin texture at scale 1; the currency helpers multiply it by their
     * icon scale and never let it fall below 1.
     */
    private static final int CURRENCY_COIN_W = 8;
    private static final int CURRENCY_COIN_H = 8;

    /**
     * Passed to MerchantSoundPlayer.play with every merchant voice line, together with the
     * merchant's entity id.
     */
    private static final long MERCHANT_SOUND_COOLDOWN_MS = 650L;

    /**
     * Size of the whole trade_screen.png sheet, so blits can take sub-rectangles from it.
     */
    private static final int TEX_WIDTH = 272;
    private static final int TEX_HEIGHT = 240;

    /**
     * Source rectangle of the left preview panel on the sheet.
     */
    private static final int SRC_PREVIEW_X = 0;
    private static final int SRC_PREVIEW_Y = 0;
    private static final int SRC_PREVIEW_W = 76;
    private static final int SRC_PREVIEW_H = 126;

    /**
     * Source rectangle of the right main panel, which starts 4 pixels after the preview ends on
     * the sheet.
     */
    private static final int SRC_MAIN_X = 80;
    private static final int SRC_MAIN_Y = 0;
    private static final int SRC_MAIN_W = 176;
    private static final int SRC_MAIN_H = 226;

    private static final int MAIN_GAP = 3;
    private static final int CONTENT_Y = 18;

    private static final int PREVIEW_X = 0;
    private static final int PREVIEW_Y = CONTENT_Y;

    /**
     * Evaluates to 0 + 76 + 3 = 79, so the main panel sits 3 pixels right of the preview panel on
     * screen.
     */
    private static final int MAIN_X = PREVIEW_X + SRC_PREVIEW_W + MAIN_GAP;
    private static final int MAIN_Y = CONTENT_Y;

    /**
     * Evaluates to 255 wide by 18 + 226 = 244 tall; the constructor hands these to f_97726_ and
     * f_97727_.
     */
    private static final int GUI_WIDTH = MAIN_X + SRC_MAIN_W - PREVIEW_X;
    private static final int GUI_HEIGHT = MAIN_Y + SRC_MAIN_H;

    /**
     * Subtracted from f_97735_ in m_7856_, moving the whole layout 10 pixels left of its default
     * position.
     */
    private static final int GUI_SHIFT_LEFT = 10;

    private static final int BACK_W = 22;
    private static final int BACK_H = 19;
    private static final int BACK_X = 77;
    /**
     * Negative, so the back arrow sits 5 pixels above the top edge of the layout.
     */
    private static final int BACK_Y = -5;

    private static final int LIST_X = 87;
    /**
     * Evaluates to 36. The list area is 153 by 110, which is exactly VISIBLE_ROW_COUNT rows of
     * LIST_ROW_STEP pixels (5 x 22).
     */
    private static final int LIST_Y = MAIN_Y + 18;

    private static final int LIST_AREA_W = 153;
    private static final int LIST_AREA_H = 110;

    private static final int LIST_INNER_TOP = 0;
    private static final int LIST_BUTTON_W = LIST_AREA_W;
    private static final int LIST_BUTTON_H = 22;
    /**
     * Equal to LIST_BUTTON_H, so rows touch with no gap, and getHoveredRow never finds the cursor
     * between two rows.
     */
    private static final int LIST_ROW_STEP = 22;
    private static final int VISIBLE_ROW_COUNT = 5;

    /**
     * The scroll column starts at 241, one pixel after the list's right edge (87 + 153 = 240), so
     * the two hit areas never overlap.
     */
    private static final int SCROLL_X = 241;
    private static final int SCROLL_Y = LIST_Y;
    private static final int SCROLL_W = 6;
    private static final int SCROLL_H = 27;
    /**
     * The thumb can travel SCROLL_TRACK_H - SCROLL_H = 82 pixels; getScrollThumbY and
     * updateScrollFromMouse both map scrollOffset onto this range.
     */
    private static final int SCROLL_TRACK_H = 109;

    private static final int ACTION_BUTTON_W = 63;
    private static final int ACTION_BUTTON_H = 17;
    private static final int ACTION_BUTTON_X = 7;
    /**
     * Evaluates to 120, measured from the layout top.
     */
    private static final int ACTION_BUTTON_Y = MAIN_Y + 102;

    private static final int PREVIEW_ITEM_CENTER_X = PREVIEW_X + 38;
    private static final int PREVIEW_ITEM_CENTER_Y = PREVIEW_Y + 53;
    private static final float PREVIEW_ITEM_SCALE = 2.3F;

    /**
     * Used as sine rates against game time in ticks. The bob repeats about every 45 ticks (2π /
     * 0.14) and the tilt about every 70 ticks (2π / 0.09), so the two drift in and out of phase.
     */
    private static final float PREVIEW_FLOAT_SPEED = 0.14F;
    private static final float PREVIEW_FLOAT_AMOUNT = 1.7F;
    private static final float PREVIEW_TILT_SPEED = 0.09F;
    private static final float PREVIEW_TILT_AMOUNT = 8.0F;

    private static final int PREVIEW_AMOUNT_X = PREVIEW_X + 12;
    private static final int PREVIEW_AMOUNT_Y = PREVIEW_Y + 89;

    private static final int PREVIEW_PRICE_X = PREVIEW_X + 31;
    private static final int PREVIEW_PRICE_Y = PREVIEW_Y + 87;
    private static final int MONEY_TOTAL_X = 204;
    private static final int MONEY_TOTAL_Y = MAIN_Y + 4;
    private static final int MONEY_TOTAL_BOX_W = 42;
    private static final int MONEY_TOTAL_BOX_H = 12;
    private static final int PREVIEW_PRICE_BOX_W = 30;
    private static final int PREVIEW_PRICE_BOX_H = 12;
    private static final int PREVIEW_TITLE_X = PREVIEW_X + 4;
    private static final int PREVIEW_TITLE_Y = PREVIEW_Y + 8;
    private static final int PREVIEW_TITLE_W = 68;

    /**
     * Trade names start 27 pixels into a row, right of the item icon drawn at +6, and must end
     * TRADE_NAME_PRICE_GAP pixels before the price.
     */
    private static final int TRADE_NAME_X_OFFSET = 27;
    private static final int TRADE_NAME_PRICE_GAP = 5;

    private static final float TRADE_PRICE_ICON_SCALE = 1.0F;
    private static final float PREVIEW_PRICE_ICON_SCALE = 1.0F;
    private static final float TOP_MONEY_ICON_SCALE = 1.0F;

    private static final int INVENTORY_LABEL_X = 87;
    private static final int INVENTORY_LABEL_Y = 150;

    /**
     * The order of the checks in getHoverTarget decides the winner when areas could overlap: list
     * row, then scroll track, then back arrow, then action button.
     */
    private enum HoverTarget {
        LIST_ROW,
        SCROLL,
        BACK_ARROW,
        ACTION_BUTTON
    }

    /**
     * Hover state from the previous frame; handleHoverSound compares against it so the hover sound
     * plays only when the target changes.
     */
    private HoverTarget hoveredTarget;
    private int hoveredRow = -1;

    /**
     * May point past the end of the list until getClampedSelectedIndex writes a clamped value back
     * into it.
     */
    private int selectedIndex;
    private int selectedQuantity = 1;
    /**
     * Index armed by the first action click, or -1 when nothing is armed; only meaningful while
     * confirmPending is true.
     */
    private int confirmedIndex = -1;
    private boolean confirmPending;
    /**
     * Index of the trade shown in the top row, kept between 0 and getMaxScrollOffset.
     */
    private int scrollOffset;
    /**
     * playedByeSound stops a second goodbye when both close paths run. suppressByeSound is set by
     * the back arrow so that leaving this way makes no goodbye.
     */
    private boolean playedByeSound;
    private boolean suppressByeSound;
    /**
     * True from a left press on a scrollable track until the left button is released.
     */
    private boolean draggingScroll;

    public MerchantTradeScreen(MerchantTradeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);

        // Sets f_97726_ and f_97727_ to the 255 x 244 layout computed above.
        this.f_97726_ = GUI_WIDTH;
        this.f_97727_ = GUI_HEIGHT;

        // Move the vanilla inventory label off-screen; this screen draws its own.
        this.f_97729_ = -1000;
        this.f_97731_ = -1000;

        // Starts on the first trade with quantity 1 and nothing armed, at the top of the list.
        this.selectedIndex = 0;
        this.selectedQuantity = 1;
        this.confirmedIndex = -1;
        this.confirmPending = false;
        this.scrollOffset = 0;
    }

    @Override
    protected void m_7856_() {
        // Runs after the superclass has set f_97735_ and f_97736_, then shifts left. Hover
        // tracking is reset so the next frame treats any hovered control as new and plays its
        // sound.
        super.m_7856_();
        this.f_97735_ -= GUI_SHIFT_LEFT;

        this.hoveredTarget = null;
        this.hoveredRow = -1;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Order matters here. m_280273_ runs before super, so the screen's contents draw over it.
        // The tooltip draws last so it sits above everything drawn in super and m_280072_. The
        // hover sound is checked once per frame here.
        this.m_280273_(guiGraphics);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        this.m_280072_(guiGraphics, mouseX, mouseY);

        this.handleHoverSound(mouseX, mouseY);

        this.renderHoveredTradeTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // The two panel textures go first, and everything else is layered over them in call order,
        // with the back arrow last.
        this.renderBaseGui(guiGraphics);
        this.renderTradeTitle(guiGraphics);
        this.renderTradeRows(guiGraphics, mouseX, mouseY);
        this.renderPreview(guiGraphics, partialTick);
        this.renderPreviewTitle(guiGraphics);
        this.renderActionButton(guiGraphics, mouseX, mouseY);
        this.renderTopMoney(guiGraphics);
        this.renderInventoryLabel(guiGraphics);
        this.renderBackButton(guiGraphics, mouseX, mouseY);
    }

    /**
     * Draws nothing; the trade title and the "Inventory" caption are drawn by helpers called from
     * m_7286_.
     */
    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7379_() {
        // Both m_7379_ and m_7861_ route through playByeSoundOnce, whose flag lets only the first
        // of them play the sound.
        this.playByeSoundOnce();
        super.m_7379_();
    }

    @Override
    public void m_7861_() {
        this.playByeSoundOnce();
        super.m_7861_();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only left and right buttons are handled here; other buttons, and clicks that hit no
        // target, fall through to super.
        if (button == 0 || button == 1) {
            // Pressing the track starts a drag and jumps the thumb to the cursor at once. It is
            // ignored when every trade already fits in five rows.
            if (button == 0 && this.isMouseOverScroll(mouseX, mouseY) && this.getMaxScrollOffset() > 0) {
                this.draggingScroll = true;
                this.updateScrollFromMouse(mouseY);
                return true;
            }

            HoverTarget target = this.getHoverTarget(mouseX, mouseY);

            if (target != null) {
                if (target == HoverTarget.BACK_ARROW && button == 0) {
                    this.playUndClickSound();

                    if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
                        // Set before the request goes out, so that closing the screen afterwards
                        // plays no goodbye sound.
                        this.suppressByeSound = true;
                        // Sends button id 0 for the menu's f_38840_; a right click on the arrow is
                        // not handled here and falls through to super.
                        this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 0);
                    }

                    return true;
                }

                if (target == HoverTarget.ACTION_BUTTON && button == 0) {
                    this.handleActionButtonClick();
                    return true;
                }

                // Any button reaches the row handler; the row index is converted to a trade index
                // by adding scrollOffset.
                if (target == HoverTarget.LIST_ROW) {
                    int row = this.getHoveredRow(mouseX, mouseY);

                    if (row >= 0) {
                        this.handleTradeRowClick(this.scrollOffset + row, button);
                    }

                    return true;
                }
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolls only while the cursor is over the list or its track. Each wheel event moves
        // exactly one row whatever the size of delta, and a negative delta moves down the list.
        // Example: 8 trades give maxScroll 3, so offsets stay in 0..3.
        if (this.isMouseOverTradeList(mouseX, mouseY) || this.isMouseOverScroll(mouseX, mouseY)) {
            int maxScroll = this.getMaxScrollOffset();

            if (maxScroll > 0) {
                if (delta < 0) {
                    this.scrollOffset = Math.min(maxScroll, this.scrollOffset + 1);
                } else if (delta > 0) {
                    this.scrollOffset = Math.max(0, this.scrollOffset - 1);
                }

                // The event is consumed only when scrolling is possible; otherwise it goes to
                // super.
                return true;
            }
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Position is recomputed from the absolute cursor Y each time, so dragX and dragY are not
        // needed.
        if (this.draggingScroll && button == 0) {
            this.updateScrollFromMouse(mouseY);
            return true;
        }

        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Ends a drag on left release even when the cursor has left the track.
        if (button == 0 && this.draggingScroll) {
            this.draggingScroll = false;
            return true;
        }

        return super.m_6348_(mouseX, mouseY, button);
    }

    private void renderBaseGui(GuiGraphics guiGraphics) {
        int x = this.f_97735_;
        int y = this.f_97736_;

        // Copies the two panels from their separate sheet regions, each drawn at its own screen
        // offset with the 272 x 240 sheet size.
        guiGraphics.m_280163_(
                TRADE_SCREEN,
                x + PREVIEW_X,
                y + PREVIEW_Y,
                SRC_PREVIEW_X,
                SRC_PREVIEW_Y,
                SRC_PREVIEW_W,
                SRC_PREVIEW_H,
                TEX_WIDTH,
                TEX_HEIGHT
        );

        guiGraphics.m_280163_(
                TRADE_SCREEN,
                x + MAIN_X,
                y + MAIN_Y,
                SRC_MAIN_X,
                SRC_MAIN_Y,
                SRC_MAIN_W,
                SRC_MAIN_H,
                TEX_WIDTH,
                TEX_HEIGHT
        );
    }

    private void renderTradeTitle(GuiGraphics guiGraphics) {
        // The title comes from the menu's trade mode, the same text the action button shows when
        // nothing is armed.
        String title = this.f_97732_.getTradeMode().getDisplayName();

        int titleX = this.f_97735_ + MAIN_X + 12;
        int titleY = this.f_97736_ + MAIN_Y + 7;

        guiGraphics.m_280056_(
                this.f_96547_,
                title,
                titleX,
                titleY,
                0x404040,
                false
        );
    }

    private void renderPreviewTitle(GuiGraphics guiGraphics) {
        MerchantTradeData.MerchantTradeEntry entry = this.getSelectedTrade();
        if (entry == null) {
            return;
        }

        // The name is trimmed to 68 pixels, then centred in that width; Math.max keeps it at the
        // left edge if it is still wider.
        String name = this.fitTextToWidth(
                entry.displayName(),
                PREVIEW_TITLE_W
        );

        int nameWidth = this.f_96547_.m_92895_(name);
        int nameX = this.f_97735_ + PREVIEW_TITLE_X + Math.max(0, (PREVIEW_TITLE_W - nameWidth) / 2);

        guiGraphics.m_280056_(
                this.f_96547_,
                name,
                nameX,
                this.f_97736_ + PREVIEW_TITLE_Y,
                0x404040,
                false
        );
    }

    private void renderTradeRows(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int hoverRow = this.getHoveredRow(mouseX, mouseY);
        List<MerchantTradeData.MerchantTradeEntry> trades = this.getTrades();

        // Draws at most five rows starting at scrollOffset and stops early when the list runs out,
        // so a short list leaves empty space.
        for (int row = 0; row < VISIBLE_ROW_COUNT; row++) {
            int dataIndex = this.scrollOffset + row;

            if (dataIndex >= trades.size()) {
                break;
            }

            MerchantTradeData.MerchantTradeEntry entry = trades.get(dataIndex);

            int buttonX = this.f_97735_ + LIST_X;
            int buttonY = this.f_97736_ + LIST_Y + LIST_INNER_TOP + row * LIST_ROW_STEP;

            // The selected trade and the hovered row both use the hover texture, so the selection
            // stays marked while the mouse is elsewhere.
            boolean active = dataIndex == this.selectedIndex || row == hoverRow;

            this.renderTradeRowButton(guiGraphics, buttonX, buttonY, active);

            guiGraphics.m_280480_(
                    entry.createStack(),
                    buttonX + 6,
                    buttonY + 2
            );

            // The price is right-aligned 8 pixels inside the row. Its measured width fixes where
            // the name must stop, so a long name is cut before it reaches the coin.
            int rowCurrencyRight = buttonX + LIST_BUTTON_W - 8;
            int nameX = buttonX + TRADE_NAME_X_OFFSET;

            int priceStartX = rowCurrencyRight - this.getCurrencyTextWidth(
                    entry.price(),
                    true,
                    TRADE_PRICE_ICON_SCALE
            );

            int nameMaxEnd = priceStartX - TRADE_NAME_PRICE_GAP;
            // Never below 8 pixels, so a very long price still leaves fitTextToWidth some room,
            // usually enough for just the ellipsis.
            int nameMaxWidth = Math.max(8, nameMaxEnd - nameX);

            String name = this.fitTextToWidth(entry.displayName(), nameMaxWidth);

            guiGraphics.m_280056_(
                    this.f_96547_,
                    name,
                    nameX,
                    buttonY + 7,
                    0xFFFFFF,
                    true
            );

            this.renderCurrencyTextRight(
                    guiGraphics,
                    rowCurrencyRight,
                    buttonY,
                    LIST_BUTTON_H,
                    entry.price(),
                    true,
                    TRADE_PRICE_ICON_SCALE
            );
        }

        // The thumb is drawn even when nothing scrolls, with SCROLL_OFF at the top of the track.
        int thumbX = this.f_97735_ + SCROLL_X;
        int thumbY = this.f_97736_ + this.getScrollThumbY();

        guiGraphics.m_280163_(
                this.getMaxScrollOffset() > 0 ? SCROLL_ON : SCROLL_OFF,
                thumbX,
                thumbY,
                0,
                0,
                SCROLL_W,
                SCROLL_H,
                SCROLL_W,
                SCROLL_H
        );
    }

    private void renderHoveredTradeTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int row = this.getHoveredRow(mouseX, mouseY);

        if (row < 0) {
            return;
        }

        // The row index is checked again against the list, because the trades can differ from when
        // the row was hit-tested.
        int dataIndex = this.scrollOffset + row;
        List<MerchantTradeData.MerchantTradeEntry> trades = this.getTrades();

        if (dataIndex < 0 || dataIndex >= trades.size()) {
            return;
        }

        ItemStack stack = trades.get(dataIndex).createStack();

        if (!stack.m_41619_()) {
            guiGraphics.m_280153_(this.f_96547_, stack, mouseX, mouseY);
        }
    }

    private void renderPreview(GuiGraphics guiGraphics, float partialTick) {
        MerchantTradeData.MerchantTradeEntry entry = this.getSelectedTrade();
        if (entry == null) {
            return;
        }
        // Quantity times unit price, capped so a large product cannot wrap to a negative number.
        int totalPrice = this.getSelectedTotalPrice();

        this.renderAnimatedPreviewItem(guiGraphics, entry.createStack(), partialTick);

        // Shows the pending quantity as, for example, "3x".
        guiGraphics.m_280056_(
                this.f_96547_,
                this.selectedQuantity + "x",
                this.f_97735_ + PREVIEW_AMOUNT_X,
                this.f_97736_ + PREVIEW_AMOUNT_Y,
                0x505050,
                false
        );

        this.renderCurrencyTextCentered(
                guiGraphics,
                this.f_97735_ + PREVIEW_PRICE_X,
                this.f_97736_ + PREVIEW_PRICE_Y,
                PREVIEW_PRICE_BOX_W,
                PREVIEW_PRICE_BOX_H,
                totalPrice,
                false,
                0xFFFFFF,
                true,
                PREVIEW_PRICE_ICON_SCALE
        );
    }

    private void renderActionButton(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Hover uses the same hit test as clicks, so the highlight matches what a left click will
        // do.
        boolean hovered = this.getHoverTarget(mouseX, mouseY) == HoverTarget.ACTION_BUTTON;
        ResourceLocation texture = hovered ? TRADE_BUTTON_HOVER : TRADE_BUTTON;

        int x = this.f_97735_ + ACTION_BUTTON_X;
        int y = this.f_97736_ + ACTION_BUTTON_Y;

        guiGraphics.m_280163_(
                texture,
                x,
                y,
                0,
                0,
                ACTION_BUTTON_W,
                ACTION_BUTTON_H,
                ACTION_BUTTON_W,
                ACTION_BUTTON_H
        );

        // Shows "Confirm" while a trade is armed, prompting the second click that sends it.
        String label = this.confirmPending
                ? "Confirm"
                : this.f_97732_.getTradeMode().getDisplayName();

        guiGraphics.m_280137_(
                this.f_96547_,
                label,
                x + ACTION_BUTTON_W / 2,
                y + 5,
                0xF4F4F4
        );
    }

    private void renderTopMoney(GuiGraphics guiGraphics) {
        // Shows the player's balance from ClientCurrencyData as a bare number with no " PTAS"
        // suffix, centred in a 42 x 12 box.
        this.renderCurrencyTextCentered(
                guiGraphics,
                this.f_97735_ + MONEY_TOTAL_X,
                this.f_97736_ + MONEY_TOTAL_Y,
                MONEY_TOTAL_BOX_W,
                MONEY_TOTAL_BOX_H,
                ClientCurrencyData.get(),
                false,
                0xFFFFFF,
                true,
                TOP_MONEY_ICON_SCALE
        );
    }

    private void renderInventoryLabel(GuiGraphics guiGraphics) {
        guiGraphics.m_280056_(
                this.f_96547_,
                "Inventory",
                this.f_97735_ + INVENTORY_LABEL_X,
                this.f_97736_ + INVENTORY_LABEL_Y,
                0x404040,
                false
        );
    }

    private void renderBackButton(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = this.f_97735_ + BACK_X;
        int y = this.f_97736_ + BACK_Y;

        boolean hovered = this.getHoverTarget(mouseX, mouseY) == HoverTarget.BACK_ARROW;
        ResourceLocation texture = hovered ? BACK_BUTTON_HOVER : BACK_BUTTON;

        guiGraphics.m_280163_(
                texture,
                x,
                y,
                0,
                0,
                BACK_W,
                BACK_H,
                BACK_W,
                BACK_H
        );
    }

    private void renderTradeRowButton(GuiGraphics guiGraphics, int x, int y, boolean hovered) {
        ResourceLocation texture = hovered ? TRADE_ROW_BUTTON_HOVER : TRADE_ROW_BUTTON;

        guiGraphics.m_280163_(
                texture,
                x,
                y,
                0,
                0,
                LIST_BUTTON_W,
                LIST_BUTTON_H,
                LIST_BUTTON_W,
                LIST_BUTTON_H
        );
    }

    private void renderVanillaButton(GuiGraphics guiGraphics, int x, int y, int width, int height, boolean hovered) {
        int v = hovered ? 86 : 66;

        int half = width / 2;

        guiGraphics.m_280163_(
                WIDGETS,
                x,
                y,
                0,
                v,
                half,
                height,
                256,
                256
        );

        guiGraphics.m_280163_(
                WIDGETS,
                x + half,
                y,
                200 - (width - half),
                v,
                width - half,
                height,
                256,
                256
        );
    }

    /**
     * An out-of-range index is ignored. A different row becomes selected, quantity resets to 1 and
     * any armed trade is disarmed. On the row already selected, a left click adds one and a right
     * click removes one, within 1..64. Changing quantity leaves the trade armed, so the next
     * action click sends the new quantity.
     */
    private void handleTradeRowClick(int dataIndex, int button) {
        if (dataIndex < 0 || dataIndex >= this.getTrades().size()) {
            return;
        }

        boolean sameItem = dataIndex == this.selectedIndex;

        if (!sameItem) {
            this.selectedIndex = dataIndex;
            this.selectedQuantity = 1;
            this.confirmPending = false;
            this.confirmedIndex = -1;

            if (button == 1) {
                this.playUndClickSound();
            } else {
                this.playClickSound();
            }

            return;
        }

        if (button == 1) {
            this.selectedQuantity = Math.max(1, this.selectedQuantity - 1);
            this.playUndClickSound();
        } else {
            this.selectedQuantity = Math.min(64, this.selectedQuantity + 1);
            this.playClickSound();
        }
    }

    private void handleActionButtonClick() {
        // The click sound plays on both clicks; the confirm sound is added only when arming.
        this.playClickSound();

        int selected = this.getClampedSelectedIndex();

        // First click arms the trade, a second click on the same entry sends it.
        if (this.confirmPending && this.confirmedIndex == selected) {
            if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
                // Clamped to 1..64 again before it is sent. After sending, the screen disarms and
                // returns quantity to 1 even if the request could not be sent.
                int quantity = Math.max(1, Math.min(64, this.selectedQuantity));

                this.f_96541_.f_91072_.m_105208_(
                        this.f_97732_.f_38840_,
                        MerchantTradeMenu.encodeActionButton(selected, quantity)
                );
            }

            this.confirmPending = false;
            this.confirmedIndex = -1;
            this.selectedQuantity = 1;
            return;
        }

        // The first click, or a click after the selection changed, only arms the current index.
        this.confirmPending = true;
        this.confirmedIndex = selected;
        this.playConfirmSound();
    }

    private int getSelectedTotalPrice() {
        // Multiplied as long to avoid int overflow. Example: price 50,000,000 x 64 =
        // 3,200,000,000, which exceeds Integer.MAX_VALUE and is returned as 2,147,483,647. Callers
        // must already have a non-empty trade list, because getSelectedTrade returns null when it
        // is empty.
        long total = (long) this.getSelectedTrade().price() * (long) Math.max(1, this.selectedQuantity);

        if (total > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }

        return (int) total;
    }

    private String fitTextToWidth(String text, int maxWidth) {
        // Null becomes "". Empty or fitting text is returned unchanged; otherwise characters are
        // removed from the end one at a time, re-measuring each time, until the rest plus "..."
        // fits.
        if (text == null || text.isEmpty() || this.f_96547_.m_92895_(text) <= maxWidth) {
            return text == null ? "" : text;
        }

        String ellipsis = "...";
        int ellipsisWidth = this.f_96547_.m_92895_(ellipsis);

        // When even the ellipsis alone is too wide for the space, the ellipsis is returned anyway.
        if (maxWidth <= ellipsisWidth) {
            return ellipsis;
        }

        String trimmed = text;

        while (!trimmed.isEmpty() && this.f_96547_.m_92895_(trimmed) + ellipsisWidth > maxWidth) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }

        return trimmed.isEmpty() ? ellipsis : trimmed + ellipsis;
    }

    /**
     * Must use the same formula as the render helpers: icon width, a 3 pixel gap, then the text.
     * Otherwise row names would be trimmed to the wrong width. At scale 1 the icon adds 8 + 3 = 11
     * pixels.
     */
    private int getCurrencyTextWidth(int amount, boolean withPtas, float iconScale) {
        String text = withPtas
                ? amount + " PTAS"
                : String.valueOf(amount);

        int iconWidth = Math.max(1, Math.round(CURRENCY_COIN_W * iconScale));
        return iconWidth + 3 + this.f_96547_.m_92895_(text);
    }

    private void renderCurrencyTextCentered(
            GuiGraphics guiGraphics,
            int x,
            int y,
            int boxWidth,
            int boxHeight,
            int amount,
            boolean withPtas,
            int color,
            boolean shadow,
            float iconScale
    ) {
        String text = withPtas
                ? amount + " PTAS"
                : String.valueOf(amount);

        int iconWidth = Math.max(1, Math.round(CURRENCY_COIN_W * iconScale));
        int iconHeight = Math.max(1, Math.round(CURRENCY_COIN_H * iconScale));

        int totalWidth = iconWidth + 3 + this.f_96547_.m_92895_(text);
        // Centres icon and text across the box, or starts at the box's left edge when they are
        // wider than it.
        int startX = x + Math.max(0, (boxWidth - totalWidth) / 2);

        // The text is treated as 8 pixels tall. Example: a 12 tall box with an 8 pixel icon gives
        // contentTop = y + 2, and both icon and text start there.
        int contentHeight = Math.max(iconHeight, 8);
        int contentTop = y + Math.max(0, (boxHeight - contentHeight) / 2);

        int iconY = contentTop + Math.max(0, (contentHeight - iconHeight) / 2);
        int textY = contentTop + Math.max(0, (contentHeight - 8) / 2);

        this.renderCurrencyIcon(guiGraphics, startX, iconY, iconScale);

        guiGraphics.m_280056_(
                this.f_96547_,
                text,
                startX + iconWidth + 3,
                textY,
                color,
                shadow
        );
    }

    private void renderCurrencyTextRight(
            GuiGraphics guiGraphics,
            int rightX,
            int topY,
            int areaHeight,
            int amount,
            boolean withPtas,
            float iconScale
    ) {
        String text = withPtas
                ? amount + " PTAS"
                : String.valueOf(amount);

        int iconWidth = Math.max(1, Math.round(CURRENCY_COIN_W * iconScale));
        int iconHeight = Math.max(1, Math.round(CURRENCY_COIN_H * iconScale));

        int totalWidth = iconWidth + 3 + this.f_96547_.m_92895_(text);
        // Ends the whole block exactly at rightX, the mirror image of getCurrencyTextWidth's
        // measurement.
        int startX = rightX - totalWidth;

        int contentHeight = Math.max(iconHeight, 8);
        int contentTop = topY + Math.max(0, (areaHeight - contentHeight) / 2);

        int iconY = contentTop + Math.max(0, (contentHeight - iconHeight) / 2);
        int textY = contentTop + Math.max(0, (contentHeight - 8) / 2);

        this.renderCurrencyIcon(guiGraphics, startX, iconY, iconScale);

        guiGraphics.m_280056_(
                this.f_96547_,
                text,
                startX + iconWidth + 3,
                textY,
                0xFFFFFF,
                true
        );
    }

    private void renderCurrencyIcon(GuiGraphics guiGraphics, int x, int y, float scale) {
        // Offsets to (x, y) at depth 150 and scales before drawing the coin at 0,0. m_85836_ and
        // m_85849_ bracket the change, so it affects only this coin.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(x, y, 150.0F);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);

        guiGraphics.m_280163_(
                CURRENCY_COIN,
                0,
                0,
                0,
                0,
                CURRENCY_COIN_W,
                CURRENCY_COIN_H,
                CURRENCY_COIN_W,
                CURRENCY_COIN_H
        );

        guiGraphics.m_280168_().m_85849_();
    }

    private void renderAnimatedPreviewItem(GuiGraphics guiGraphics, ItemStack stack, float partialTick) {
        if (stack.m_41619_()) {
            return;
        }

        // Without f_96541_.f_91073_ the item is drawn still and untilted.
        float floatOffset = 0.0F;
        float tilt = 0.0F;

        if (this.f_96541_ != null && this.f_96541_.f_91073_ != null) {
            // Based on f_91073_'s m_46467_ plus partialTick, so the motion stays smooth between
            // ticks.
            float time = (float) this.f_96541_.f_91073_.m_46467_() + partialTick;

            floatOffset = (float) Math.sin(time * PREVIEW_FLOAT_SPEED) * PREVIEW_FLOAT_AMOUNT;
            tilt = (float) Math.sin(time * PREVIEW_TILT_SPEED) * PREVIEW_TILT_AMOUNT;
        }

        guiGraphics.m_280168_().m_85836_();

        // Placed at preview centre (38, 71) plus the bob offset, at depth 200, then scaled 2.3
        // times.
        guiGraphics.m_280168_().m_252880_(
                this.f_97735_ + PREVIEW_ITEM_CENTER_X,
                this.f_97736_ + PREVIEW_ITEM_CENTER_Y + floatOffset,
                200.0F
        );

        guiGraphics.m_280168_().m_85841_(PREVIEW_ITEM_SCALE, PREVIEW_ITEM_SCALE, PREVIEW_ITEM_SCALE);
        guiGraphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(tilt));
        // Shift by half an item so scaling and rotation pivot on the item center.
        guiGraphics.m_280168_().m_252880_(-8.0F, -8.0F, 0.0F);

        guiGraphics.m_280480_(stack, 0, 0);

        guiGraphics.m_280168_().m_85849_();
    }

    private List<MerchantTradeData.MerchantTradeEntry> getTrades() {
        return this.f_97732_.getTrades();
    }

    /**
     * Returns null only for an empty list; any other stored index is first clamped into range.
     */
    private MerchantTradeData.MerchantTradeEntry getSelectedTrade() {
        List<MerchantTradeData.MerchantTradeEntry> trades = this.getTrades();
        if (trades.isEmpty()) {
            return null;
        }
        return trades.get(this.getClampedSelectedIndex());
    }

    private int getClampedSelectedIndex() {
        List<MerchantTradeData.MerchantTradeEntry> trades = this.getTrades();

        if (trades.isEmpty()) {
            return 0;
        }

        // The clamped value is written back, so a list that shrank moves the selection to its last
        // entry for every later use.
        this.selectedIndex = clamp(this.selectedIndex, 0, trades.size() - 1);
        return this.selectedIndex;
    }

    private void handleHoverSound(int mouseX, int mouseY) {
        HoverTarget currentHover = this.getHoverTarget(mouseX, mouseY);
        int currentRow = this.getHoveredRow(mouseX, mouseY);

        // Moving between two rows counts as a change, because the row is compared as well as the
        // target.
        if (currentHover != this.hoveredTarget || currentRow != this.hoveredRow) {
            // The scroll track and leaving all targets change the stored state without playing a
            // sound.
            if (currentHover != null && currentHover != HoverTarget.SCROLL) {
                this.playHoverSound();
            }

            this.hoveredTarget = currentHover;
            this.hoveredRow = currentRow;
        }
    }

    private HoverTarget getHoverTarget(double mouseX, double mouseY) {
        if (this.getHoveredRow(mouseX, mouseY) >= 0) {
            return HoverTarget.LIST_ROW;
        }

        if (this.isMouseOverScroll(mouseX, mouseY)) {
            return HoverTarget.SCROLL;
        }

        if (isInside(mouseX, mouseY, this.f_97735_ + BACK_X, this.f_97736_ + BACK_Y, BACK_W, BACK_H)) {
            return HoverTarget.BACK_ARROW;
        }

        if (isInside(mouseX, mouseY, this.f_97735_ + ACTION_BUTTON_X, this.f_97736_ + ACTION_BUTTON_Y, ACTION_BUTTON_W, ACTION_BUTTON_H)) {
            return HoverTarget.ACTION_BUTTON;
        }

        return null;
    }

    private int getHoveredRow(double mouseX, double mouseY) {
        if (!this.isMouseOverTradeList(mouseX, mouseY)) {
            return -1;
        }

        // localY is never negative here, because isMouseOverTradeList already passed. Example: 50
        // pixels below the list top gives row 2 at 6 pixels inside it, while a row past the last
        // trade returns -1.
        int localY = (int) mouseY - (this.f_97736_ + LIST_Y + LIST_INNER_TOP);
        int row = localY / LIST_ROW_STEP;
        int insideRowY = localY - row * LIST_ROW_STEP;

        if (row < 0 || row >= VISIBLE_ROW_COUNT || insideRowY < 0 || insideRowY >= LIST_BUTTON_H) {
            return -1;
        }

        int dataIndex = this.scrollOffset + row;
        return dataIndex < this.getTrades().size() ? row : -1;
    }

    private boolean isMouseOverTradeList(double mouseX, double mouseY) {
        return isInside(
                mouseX,
                mouseY,
                this.f_97735_ + LIST_X,
                this.f_97736_ + LIST_Y,
                LIST_AREA_W,
                LIST_AREA_H
        );
    }

    /**
     * Covers the whole 110 pixel column, not just the thumb, so a press anywhere on the track
     * counts.
     */
    private boolean isMouseOverScroll(double mouseX, double mouseY) {
        return isInside(
                mouseX,
                mouseY,
                this.f_97735_ + SCROLL_X,
                this.f_97736_ + SCROLL_Y,
                SCROLL_W,
                LIST_AREA_H
        );
    }

    private void updateScrollFromMouse(double mouseY) {
        int maxScroll = this.getMaxScrollOffset();

        if (maxScroll <= 0) {
            this.scrollOffset = 0;
            return;
        }

        // Maps the thumb centre onto the 82 pixel travel. Example: with maxScroll 3, a cursor 54.5
        // pixels below the track top gives relative 41, and 41 / 82 x 3 = 1.5 rounds to 2. The
        // result is clamped so the ends of the track pin the offset.
        int travel = Math.max(1, SCROLL_TRACK_H - SCROLL_H);
        double trackY = this.f_97736_ + SCROLL_Y;
        // Measure from the thumb center so the grabbed point follows the cursor.
        double relative = mouseY - trackY - SCROLL_H / 2.0D;

        int next = Math.round((float) (relative / (double) travel * maxScroll));
        this.scrollOffset = clamp(next, 0, maxScroll);
    }

    private int getMaxScrollOffset() {
        // Example: 8 trades give 3; five or fewer give 0, which turns off scrolling and dragging.
        return Math.max(0, this.getTrades().size() - VISIBLE_ROW_COUNT);
    }

    private int getScrollThumbY() {
        int maxScroll = this.getMaxScrollOffset();

        if (maxScroll <= 0) {
            return SCROLL_Y;
        }

        // The inverse of updateScrollFromMouse. Example: offset 2 of 3 gives 36 + round(164 / 3) =
        // 36 + 55 = 91, measured from f_97736_.
        int travel = SCROLL_TRACK_H - SCROLL_H;
        return SCROLL_Y + Math.round((float) (travel * this.scrollOffset) / maxScroll);
    }

    private void playHoverSound() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(
                            MerchantSoundProfile.buttonHover(),
                            1.0F
                    )
            );
        }
    }

    private void playClickSound() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(
                            MerchantSoundProfile.buttonClick(),
                            1.0F
                    )
            );
        }
    }

    private void playUndClickSound() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(
                            MerchantSoundProfile.buttonBack(),
                            1.0F
                    )
            );
        }
    }

    private void playConfirmSound() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(
                            MerchantSoundProfile.tradeConfirm(),
                            1.0F,
                            1.5f
                    )
            );
        }
    }

    private void playByeSoundOnce() {
        // Plays at most once per screen. It is skipped after the back arrow, and when f_96541_ is
        // null.
        if (this.suppressByeSound || this.playedByeSound || this.f_96541_ == null) {
            return;
        }

        this.playedByeSound = true;
        this.playMerchantSound(MerchantSoundProfile.bye(), 0.55F, 0.95F);
    }

    private void playMerchantSound(SoundEvent sound, float volume, float pitch) {
        // Played through MerchantSoundPlayer with the merchant's entity id and the 650 ms
        // cooldown, not through the plain sound calls above.
        MerchantSoundPlayer.play(this.f_97732_.getMerchantEntityId(), sound, volume, pitch, MERCHANT_SOUND_COOLDOWN_MS);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Left and top edges count as inside, right and bottom edges do not, so adjacent areas
        // never both match.
        return mouseX >= x
                && mouseX < x + width
                && mouseY >= y
                && mouseY < y + height;
    }

    private static ResourceLocation rl(String path) {
        return new ResourceLocation("sa_combat", path);
    }
}
