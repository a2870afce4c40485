/*
 * Shows a merchant's trades as a scrollable list of up to five rows beside a preview panel, and
 * turns clicks into a selected trade, a quantity and a two-click request passed to
 * f_91072_.m_105208_ with an id built by MerchantTradeMenu.encodeActionButton. The trades and the
 * SELL-or-other mode are read from the menu each time they are used, so the screen itself holds
 * only view state: selection, quantity, confirmation, scroll offset, drag and hover tracking. Each
 * frame the background pass draws the panels, rows, preview and buttons, and afterwards the screen
 * checks for a hover change to play a sound and shows a stack tooltip for the hovered row. The
 * selected index is clamped against the current list whenever it is read. A bye sound plays at
 * most once on closing unless the back arrow has suppressed it.
 */
package com.talnetro.sa_combat.client.screen.merchant;

import com.mojang.math.Axis;
import com.talnetro.sa_combat.client.sound.MerchantSoundPlayer;
import com.talnetro.sa_combat.client.tooltip.BlueprintItemDecorator;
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

/**
 * Panel draws and hit tests are offsets from f_97735_ and f_97736_; mouse coordinates arrive as
 * doubles and are tested against half-open rectangles.
 */
public class MerchantTradeScreen extends AbstractContainerScreen<MerchantTradeMenu> {
    private static final ResourceLocation TRADE_SCREEN = rl("textures/gui/merchant/trade_menu/trade_screen.png");
    private static final ResourceLocation BACK_BUTTON = rl("textures/gui/merchant/trade_menu/back_button.png");
    private static final ResourceLocation BACK_BUTTON_HOVER = rl("textures/gui/merchant/trade_menu/back_button_hover.png");
    private static final ResourceLocation SCROLL_OFF = rl("textures/gui/merchant/trade_menu/scroll_off.png");
    private static final ResourceLocation SCROLL_ON = rl("textures/gui/merchant/trade_menu/scroll_on.png");
    private static final ResourceLocation TRADE_BUTTON = rl("textures/gui/merchant/trade_menu/trade_button/trade_btn.png");
    private static final ResourceLocation TRADE_BUTTON_HOVER = rl("textures/gui/merchant/trade_menu/trade_button/trade_btn_hover.png");
    private static final ResourceLocation TRADE_ROW_BUTTON = rl("textures/gui/merchant/trade_menu/button_trades.png");
    private static final ResourceLocation TRADE_ROW_BUTTON_HOVER = rl("textures/gui/merchant/trade_menu/button_trades_hover.png");
    private static final ResourceLocation WIDGETS = new ResourceLocation("textures/gui/widgets.png");

    /**
     * Passed with the bye sound to MerchantSoundPlayer.play, which decides what the cooldown
     * governs.
     */
    private static final long MERCHANT_SOUND_COOLDOWN_MS = 650L;

    /**
     * Size of trade_screen.png; both panel regions below are cut from this one atlas.
     */
    private static final int TEX_WIDTH = 272;
    private static final int TEX_HEIGHT = 240;

    private static final int SRC_PREVIEW_X = 0;
    private static final int SRC_PREVIEW_Y = 0;
    private static final int SRC_PREVIEW_W = 76;
    private static final int SRC_PREVIEW_H = 126;

    /**
     * The main region starts 80 px in, 4 px right of the 76 px preview region.
     */
    private static final int SRC_MAIN_X = 80;
    private static final int SRC_MAIN_Y = 0;
    private static final int SRC_MAIN_W = 176;
    private static final int SRC_MAIN_H = 226;

    /**
     * Both panels sit 18 px below the GUI top: the preview at x 0 and the main panel at 76 + 3 =
     * 79.
     */
    private static final int MAIN_GAP = 3;
    private static final int CONTENT_Y = 18;
    private static final int PREVIEW_X = 0;
    private static final int PREVIEW_Y = CONTENT_Y;
    private static final int MAIN_X = PREVIEW_X + SRC_PREVIEW_W + MAIN_GAP;
    private static final int MAIN_Y = CONTENT_Y;

    /**
     * Width is 79 + 176 = 255; height 244 reaches the main panel's bottom at 18 + 226.
     */
    private static final int GUI_WIDTH = MAIN_X + SRC_MAIN_W;
    private static final int GUI_HEIGHT = 244;
    /**
     * Applied once in m_7856_, moving the whole layout 10 px to the left.
     */
    private static final int GUI_SHIFT_LEFT = 10;

    private static final int BACK_W = 22;
    private static final int BACK_H = 19;
    private static final int BACK_X = 77;
    /**
     * A negative y places the back arrow partly above the GUI origin, in the band over the panels.
     */
    private static final int BACK_Y = -5;

    /**
     * Five rows of 22 px fill the 110 px list height exactly, and each row button spans the full
     * list width.
     */
    private static final int LIST_X = 87;
    private static final int LIST_Y = 36;
    private static final int LIST_AREA_W = 153;
    private static final int LIST_AREA_H = 110;
    private static final int LIST_INNER_TOP = 0;
    private static final int LIST_BUTTON_W = 153;
    private static final int LIST_BUTTON_H = 22;
    private static final int LIST_ROW_STEP = 22;
    private static final int VISIBLE_ROW_COUNT = 5;

    private static final int SCROLL_X = 241;
    private static final int SCROLL_Y = LIST_Y;
    private static final int SCROLL_W = 6;
    private static final int SCROLL_H = 27;
    /**
     * With a 27 px thumb the 109 px track leaves 109 - 27 = 82 px of travel.
     */
    private static final int SCROLL_TRACK_H = 109;

    private static final int ACTION_BUTTON_W = 63;
    private static final int ACTION_BUTTON_H = 17;
    private static final int ACTION_BUTTON_X = 7;
    private static final int ACTION_BUTTON_Y = 120;

    /**
     * Pivot of the enlarged preview item inside the preview panel; bob and tilt follow two sine
     * waves of different speeds.
     */
    private static final int PREVIEW_ITEM_CENTER_X = 38;
    private static final int PREVIEW_ITEM_CENTER_Y = 71;
    private static final float PREVIEW_ITEM_SCALE = 2.30F;
    private static final float PREVIEW_FLOAT_SPEED = 0.14F;
    private static final float PREVIEW_FLOAT_AMOUNT = 1.70F;
    private static final float PREVIEW_TILT_SPEED = 0.09F;
    private static final float PREVIEW_TILT_AMOUNT = 8.0F;
    /**
     * The exchange line's 16 px icons are centered on x 21 and x 55 by drawing from center - 8,
     * with the arrow between them.
     */
    private static final int PREVIEW_GIVE_CENTER_X = 21;
    private static final int PREVIEW_GET_CENTER_X = 55;
    private static final int PREVIEW_EXCHANGE_ICON_Y = 103;
    private static final int PREVIEW_EXCHANGE_ARROW_X = 35;
    private static final int PREVIEW_EXCHANGE_ARROW_Y = 108;
    private static final int PREVIEW_TITLE_X = 4;
    private static final int PREVIEW_TITLE_Y = 26;
    private static final int PREVIEW_TITLE_W = 68;

    /**
     * Leaves room for the 16 px first icon drawn at row x + 5.
     */
    private static final int TRADE_NAME_X_OFFSET = 27;

    private static final int INVENTORY_LABEL_X = 87;
    private static final int INVENTORY_LABEL_Y = 150;

    /**
     * Target and row seen on the last hover check; handleHoverSound compares against these to
     * detect a change.
     */
    private HoverTarget hoveredTarget;
    private int hoveredRow = -1;
    /**
     * Index into the full trade list, not the visible rows; it can go past the end when the list
     * shrinks and is pulled back by getClampedSelectedIndex.
     */
    private int selectedIndex;
    /**
     * Quantity multiplier for the selected trade, kept within 1..64 by the row click handler.
     */
    private int selectedQuantity = 1;
    /**
     * The trade the pending confirmation was armed for; a second action click sends only while it
     * still equals the clamped selection.
     */
    private int confirmedIndex = -1;
    private boolean confirmPending;
    /**
     * List index of the trade in the top visible row; the wheel and drag handlers keep it within
     * 0..getMaxScrollOffset().
     */
    private int scrollOffset;
    /**
     * playedByeSound makes the bye sound one-shot, while suppressByeSound, set by the back arrow,
     * keeps it from playing at all.
     */
    private boolean playedByeSound;
    private boolean suppressByeSound;
    /**
     * Set by a left press on a scrollable track and cleared on left release; while set, drag
     * events move the list.
     */
    private boolean draggingScroll;

    /**
     * Sets the size fields to this layout and parks the label coordinates off-screen; the state
     * resets repeat the field initializers.
     */
    public MerchantTradeScreen(MerchantTradeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = GUI_WIDTH;
        this.f_97727_ = GUI_HEIGHT;
        // Move the vanilla labels off-screen; labels are drawn by this screen itself.
        this.f_97729_ = -1000;
        this.f_97731_ = -1000;
        this.selectedIndex = 0;
        this.selectedQuantity = 1;
        this.confirmedIndex = -1;
        this.confirmPending = false;
        this.scrollOffset = 0;
    }

    /**
     * The shift comes after the inherited call, so it acts on whatever f_97735_ holds once that
     * call returns. Clearing hover state makes the next check see a change, so a hover sound can
     * play if the pointer already rests on a target.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.f_97735_ -= GUI_SHIFT_LEFT;
        this.hoveredTarget = null;
        this.hoveredRow = -1;
    }

    /**
     * Order of work: m_280273_, the inherited pass, m_280072_, then the hover sound check and
     * finally the row tooltip, so the tooltip is drawn after everything else.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        m_280072_(guiGraphics, mouseX, mouseY);
        handleHoverSound(mouseX, mouseY);
        renderHoveredTradeTooltip(guiGraphics, mouseX, mouseY);
    }

    /**
     * Panels are drawn first so every later part lands on top of them; the back button comes last.
     */
    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        renderBaseGui(guiGraphics);
        renderTradeTitle(guiGraphics);
        renderTradeRows(guiGraphics, mouseX, mouseY);
        renderPreview(guiGraphics, partialTick);
        renderPreviewTitle(guiGraphics);
        renderActionButton(guiGraphics, mouseX, mouseY);
        renderInventoryLabel(guiGraphics);
        renderBackButton(guiGraphics, mouseX, mouseY);
    }

    /**
     * An empty override, so nothing from the superclass is drawn in this pass; all labels come
     * from the background pass instead.
     */
    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    /**
     * Only left and right presses are handled here; other buttons and presses on no target go to
     * super.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 && button != 1) {
            return super.m_6375_(mouseX, mouseY, button);
        }

        // A left press on the track moves the thumb under the cursor and starts a drag; with five
        // or fewer trades the press falls through to the hover targets.
        if (button == 0 && isMouseOverScroll(mouseX, mouseY) && getMaxScrollOffset() > 0) {
            draggingScroll = true;
            updateScrollFromMouse(mouseY);
            return true;
        }

        HoverTarget target = getHoverTarget(mouseX, mouseY);
        if (target == null) {
            return super.m_6375_(mouseX, mouseY, button);
        }

        // suppressByeSound is set before m_105208_ is called with id 0, so later playByeSoundOnce
        // calls stay silent. With f_96541_ or its f_91072_ null, only the click sound plays.
        if (target == HoverTarget.BACK_ARROW && button == 0) {
            playUndClickSound();
            if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
                this.suppressByeSound = true;
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 0);
            }
            return true;
        }
        // A right press on the action button is not handled here and falls through to super.
        if (target == HoverTarget.ACTION_BUTTON && button == 0) {
            handleActionButtonClick();
            return true;
        }

        // Both buttons reach the row handler, and the visible row becomes a list index by adding
        // scrollOffset.
        if (target == HoverTarget.LIST_ROW) {
            int row = getHoveredRow(mouseX, mouseY);
            if (row >= 0) {
                handleTradeRowClick(scrollOffset + row, button);
            }
            return true;
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Over the list or the track, each wheel event moves exactly one row whatever the size of
     * delta, with negative delta moving down. Example: 8 trades give a maximum offset of 3, and at
     * offset 3 another downward tick stays at 3.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (!isMouseOverTradeList(mouseX, mouseY) && !isMouseOverScroll(mouseX, mouseY)) {
            return super.m_6050_(mouseX, mouseY, delta);
        }

        int maxScroll = getMaxScrollOffset();
        if (maxScroll <= 0) {
            return super.m_6050_(mouseX, mouseY, delta);
        }

        if (delta < 0.0D) {
            scrollOffset = Math.min(maxScroll, scrollOffset + 1);
        } else if (delta > 0.0D) {
            scrollOffset = Math.max(0, scrollOffset - 1);
        }

        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingScroll && button == 0) {
            updateScrollFromMouse(mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Only a left release ends a drag, and that release is consumed so super does not see it.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0 && draggingScroll) {
            draggingScroll = false;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * m_7379_ and m_7861_ both try the bye sound before their inherited calls; if both run,
     * playedByeSound keeps it to one play.
     */
    @Override
    public void m_7379_() {
        playByeSoundOnce();
        super.m_7379_();
    }

    @Override
    public void m_7861_() {
        playByeSoundOnce();
        super.m_7861_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Blits the 76x126 preview region to (0,18) and the 176x226 main region to (79,18), relative
     * to the GUI origin, from the shared 272x240 atlas.
     */
    private void renderBaseGui(GuiGraphics guiGraphics) {
        int x = this.f_97735_;
        int y = this.f_97736_;

        guiGraphics.m_280163_(TRADE_SCREEN, x + PREVIEW_X, y + PREVIEW_Y, SRC_PREVIEW_X, SRC_PREVIEW_Y, SRC_PREVIEW_W, SRC_PREVIEW_H, TEX_WIDTH, TEX_HEIGHT);
        guiGraphics.m_280163_(TRADE_SCREEN, x + MAIN_X, y + MAIN_Y, SRC_MAIN_X, SRC_MAIN_Y, SRC_MAIN_W, SRC_MAIN_H, TEX_WIDTH, TEX_HEIGHT);
    }

    /**
     * The sell key is used when the mode is SELL and the buy key for any other mode; the text sits
     * 12 px in and 7 px down in the main panel.
     */
    private void renderTradeTitle(GuiGraphics guiGraphics) {
        String title = Component.m_237115_(this.f_97732_.getTradeMode() == MerchantTradeMenu.TradeMode.SELL
                ? "gui.sa_combat.merchant.sell"
                : "gui.sa_combat.merchant.buy").getString();
        guiGraphics.m_280056_(this.f_96547_, title, this.f_97735_ + MAIN_X + 12, this.f_97736_ + MAIN_Y + 7, 0x404040, false);
    }

    /**
     * With no trades, the no_trades text is centered on x 38, the middle of the 76 px preview
     * panel. Otherwise the name is cut to 68 px and centered in the box that starts at x 4: a 40
     * px name starts at 4 + (68 - 40) / 2 = 18.
     */
    private void renderPreviewTitle(GuiGraphics guiGraphics) {
        if (getTrades().isEmpty()) {
            guiGraphics.m_280653_(this.f_96547_, Component.m_237115_("gui.sa_combat.merchant.no_trades"), this.f_97735_ + PREVIEW_X + 38, this.f_97736_ + PREVIEW_TITLE_Y, 0x777777);
            return;
        }

        MerchantTradeData.MerchantTradeEntry entry = getSelectedTrade();
        String name = fitTextToWidth(entry.displayName(), PREVIEW_TITLE_W);
        int x = this.f_97735_ + PREVIEW_TITLE_X + Math.max(0, (PREVIEW_TITLE_W - this.f_96547_.m_92895_(name)) / 2);
        guiGraphics.m_280056_(this.f_96547_, name, x, this.f_97736_ + PREVIEW_TITLE_Y, 0x404040, false);
    }

    private void renderTradeRows(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int hoverRow = getHoveredRow(mouseX, mouseY);
        List<MerchantTradeData.MerchantTradeEntry> trades = getTrades();

        // Draws at most five rows from scrollOffset and stops at the list's end, so a short list
        // leaves the lower rows empty.
        for (int i = 0; i < VISIBLE_ROW_COUNT; i++) {
            int dataIndex = scrollOffset + i;
            if (dataIndex >= trades.size()) {
                break;
            }

            MerchantTradeData.MerchantTradeEntry entry = trades.get(dataIndex);
            int rowX = this.f_97735_ + LIST_X;
            int rowY = this.f_97736_ + LIST_Y + LIST_INNER_TOP + i * LIST_ROW_STEP;
            // Selection is a list index and hover is a visible row: selected index 6 at offset 4
            // lights visible row 2.
            boolean active = dataIndex == selectedIndex || i == hoverRow;

            renderTradeRowButton(guiGraphics, rowX, rowY, active);

            ItemStack primary = getPrimaryDisplay(entry);
            int primaryCount = getPrimaryCount(entry);
            renderStackIcon(guiGraphics, primary, primaryCount, rowX + 5, rowY + 2);

            int nameX = rowX + TRADE_NAME_X_OFFSET;
            // From the 153 px row width, the arrow sits at 117 and the second icon at 133; the
            // name gets 117 - 27 - 4 = 86 px, floored at 8.
            int arrowX = rowX + LIST_BUTTON_W - 36;
            int secondaryIconX = rowX + LIST_BUTTON_W - 20;
            int nameMaxWidth = Math.max(8, arrowX - nameX - 4);
            guiGraphics.m_280056_(this.f_96547_, fitTextToWidth(entry.displayName(), nameMaxWidth), nameX, rowY + 7, 0xFFFFFF, true);
            guiGraphics.m_280056_(this.f_96547_, "→", arrowX, rowY + 7, 0xD8D8D8, true);
            renderStackIcon(guiGraphics, getSecondaryDisplay(entry), getSecondaryCount(entry), secondaryIconX, rowY + 2);
        }

        // getScrollThumbY is relative to the GUI top; SCROLL_ON is used only when there are more
        // than five trades.
        int thumbY = this.f_97736_ + getScrollThumbY();
        guiGraphics.m_280163_(getMaxScrollOffset() > 0 ? SCROLL_ON : SCROLL_OFF, this.f_97735_ + SCROLL_X, thumbY, 0, 0, SCROLL_W, SCROLL_H, SCROLL_W, SCROLL_H);
    }

    /**
     * Rebuilds the hovered row's position the same way renderTradeRows does. The second stack is
     * chosen only while the cursor is on its 16x16 icon, the first anywhere else on the row, name
     * included; stacks for which m_41619_ is true get no tooltip.
     */
    private void renderHoveredTradeTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int row = getHoveredRow(mouseX, mouseY);
        if (row < 0) {
            return;
        }
        int dataIndex = scrollOffset + row;
        List<MerchantTradeData.MerchantTradeEntry> trades = getTrades();
        if (dataIndex < 0 || dataIndex >= trades.size()) {
            return;
        }
        MerchantTradeData.MerchantTradeEntry entry = trades.get(dataIndex);
        int rowX = this.f_97735_ + LIST_X;
        int rowY = this.f_97736_ + LIST_Y + LIST_INNER_TOP + row * LIST_ROW_STEP;
        int secondaryIconX = rowX + LIST_BUTTON_W - 20;
        ItemStack stack = isInside(mouseX, mouseY, secondaryIconX, rowY + 2, 16, 16) ? getSecondaryDisplay(entry) : getPrimaryDisplay(entry);
        if (!stack.m_41619_()) {
            guiGraphics.m_280153_(this.f_96547_, stack, mouseX, mouseY);
        }
    }

    /**
     * Unlike the rows, the exchange line always puts cost on the left and result on the right,
     * whatever the mode. Counts include the quantity: costCount 3, resultCount 1 and quantity 5
     * show 15 → 5.
     */
    private void renderPreview(GuiGraphics guiGraphics, float partialTick) {
        if (getTrades().isEmpty()) {
            return;
        }

        MerchantTradeData.MerchantTradeEntry entry = getSelectedTrade();
        renderAnimatedPreviewItem(guiGraphics, getPrimaryDisplay(entry), partialTick);
        int multiplier = Math.max(1, this.selectedQuantity);
        int giveCount = safeMultiply(entry.costCount(), multiplier);
        int getCount = safeMultiply(entry.resultCount(), multiplier);
        renderStackIcon(guiGraphics, entry.createCostDisplay(), giveCount, this.f_97735_ + PREVIEW_GIVE_CENTER_X - 8, this.f_97736_ + PREVIEW_EXCHANGE_ICON_Y);
        guiGraphics.m_280056_(this.f_96547_, "→", this.f_97735_ + PREVIEW_EXCHANGE_ARROW_X, this.f_97736_ + PREVIEW_EXCHANGE_ARROW_Y, 0x666666, false);
        renderStackIcon(guiGraphics, entry.createResultDisplay(), getCount, this.f_97735_ + PREVIEW_GET_CENTER_X - 8, this.f_97736_ + PREVIEW_EXCHANGE_ICON_Y);
    }

    /**
     * Once the first click has armed confirmPending, the label switches to the confirm key. x + 31
     * is about half of the 63 px button width.
     */
    private void renderActionButton(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        boolean hovered = getHoverTarget(mouseX, mouseY) == HoverTarget.ACTION_BUTTON;
        ResourceLocation texture = hovered ? TRADE_BUTTON_HOVER : TRADE_BUTTON;
        int x = this.f_97735_ + ACTION_BUTTON_X;
        int y = this.f_97736_ + ACTION_BUTTON_Y;
        guiGraphics.m_280163_(texture, x, y, 0, 0, ACTION_BUTTON_W, ACTION_BUTTON_H, ACTION_BUTTON_W, ACTION_BUTTON_H);
        String label = confirmPending
                ? Component.m_237115_("gui.sa_combat.merchant.confirm").getString()
                : Component.m_237115_(this.f_97732_.getTradeMode() == MerchantTradeMenu.TradeMode.SELL ? "gui.sa_combat.merchant.sell" : "gui.sa_combat.merchant.buy").getString();
        guiGraphics.m_280137_(this.f_96547_, label, x + 31, y + 5, 0xF4F4F4);
    }

    /**
     * The label is a fixed literal rather than a translation key, drawn below the list at
     * (87,150).
     */
    private void renderInventoryLabel(GuiGraphics guiGraphics) {
        guiGraphics.m_280056_(this.f_96547_, "物品栏", this.f_97735_ + INVENTORY_LABEL_X, this.f_97736_ + INVENTORY_LABEL_Y, 0x404040, false);
    }

    private void renderBackButton(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = this.f_97735_ + BACK_X;
        int y = this.f_97736_ + BACK_Y;
        boolean hovered = getHoverTarget(mouseX, mouseY) == HoverTarget.BACK_ARROW;
        ResourceLocation texture = hovered ? BACK_BUTTON_HOVER : BACK_BUTTON;
        guiGraphics.m_280163_(texture, x, y, 0, 0, BACK_W, BACK_H, BACK_W, BACK_H);
    }

    /**
     * hovered is true for the selected row as well as the hovered one.
     */
    private void renderTradeRowButton(GuiGraphics guiGraphics, int x, int y, boolean hovered) {
        ResourceLocation texture = hovered ? TRADE_ROW_BUTTON_HOVER : TRADE_ROW_BUTTON;
        guiGraphics.m_280163_(texture, x, y, 0, 0, LIST_BUTTON_W, LIST_BUTTON_H, LIST_BUTTON_W, LIST_BUTTON_H);
    }

    /**
     * Clicking a different row selects it, resets quantity to 1 and cancels any pending
     * confirmation. Clicking the selected row again raises the quantity by one with the left
     * button (64 stays 64) or lowers it by one with the right button (1 stays 1). The right button
     * always plays the back sound.
     */
    private void handleTradeRowClick(int dataIndex, int button) {
        if (dataIndex < 0 || dataIndex >= getTrades().size()) {
            return;
        }
        boolean sameItem = dataIndex == selectedIndex;
        if (!sameItem) {
            this.selectedIndex = dataIndex;
            this.selectedQuantity = 1;
            this.confirmPending = false;
            this.confirmedIndex = -1;
            if (button == 1) {
                playUndClickSound();
            } else {
                playClickSound();
            }
            return;
        }
        if (button == 1) {
            this.selectedQuantity = Math.max(1, this.selectedQuantity - 1);
            playUndClickSound();
            return;
        }
        this.selectedQuantity = Math.min(64, this.selectedQuantity + 1);
        playClickSound();
    }

    /**
     * First click arms a confirmation for the clamped selection and plays the confirm sound; a
     * second click on the same trade sends the request. Both clicks play the click sound, and an
     * empty list ignores the click with no sound.
     */
    private void handleActionButtonClick() {
        if (getTrades().isEmpty()) {
            return;
        }
        playClickSound();
        int selected = getClampedSelectedIndex();
        if (confirmPending && confirmedIndex == selected) {
            if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
                // Clamped to 1..64 again before encoding, whatever selectedQuantity holds at this
                // point.
                int quantity = Math.max(1, Math.min(64, this.selectedQuantity));
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, MerchantTradeMenu.encodeActionButton(selected, quantity));
            }
            // The state resets even when f_96541_ or f_91072_ was null and nothing was sent.
            confirmPending = false;
            confirmedIndex = -1;
            selectedQuantity = 1;
            return;
        }
        confirmPending = true;
        confirmedIndex = selected;
        playConfirmSound();
    }

    /**
     * Null becomes the empty string and fitting text comes back unchanged. Otherwise characters
     * are dropped from the end until text plus "..." fits; if even "..." alone is too wide, only
     * "..." is returned.
     */
    private String fitTextToWidth(String text, int maxWidth) {
        if (text == null || text.isEmpty() || this.f_96547_.m_92895_(text) <= maxWidth) {
            return text == null ? "" : text;
        }

        String ellipsis = "...";
        int ellipsisWidth = this.f_96547_.m_92895_(ellipsis);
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
     * time is f_91073_.m_46467_() plus partialTick. Bob stays within ±1.7 px with a period of
     * about 2π / 0.14 ≈ 45 time units, and tilt within ±8 with a period of about 70. With f_96541_
     * or f_91073_ null, the item is drawn still.
     */
    private void renderAnimatedPreviewItem(GuiGraphics guiGraphics, ItemStack stack, float partialTick) {
        if (stack.m_41619_()) {
            return;
        }
        float bob = 0.0F;
        float tilt = 0.0F;

        if (this.f_96541_ != null && this.f_96541_.f_91073_ != null) {
            float time = this.f_96541_.f_91073_.m_46467_() + partialTick;
            bob = (float) Math.sin(time * PREVIEW_FLOAT_SPEED) * PREVIEW_FLOAT_AMOUNT;
            tilt = (float) Math.sin(time * PREVIEW_TILT_SPEED) * PREVIEW_TILT_AMOUNT;
        }

        // Pose steps run in order between push and pop: move to the pivot at z 200, scale by 2.3,
        // rotate, then shift by -8,-8 so the 16 px item is centered on the pivot.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(this.f_97735_ + PREVIEW_ITEM_CENTER_X, this.f_97736_ + PREVIEW_ITEM_CENTER_Y + bob, 200.0F);
        guiGraphics.m_280168_().m_85841_(PREVIEW_ITEM_SCALE, PREVIEW_ITEM_SCALE, PREVIEW_ITEM_SCALE);
        guiGraphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(tilt));
        guiGraphics.m_280168_().m_252880_(-8.0F, -8.0F, 0.0F);
        guiGraphics.m_280480_(stack, 0, 0);
        BlueprintItemDecorator.render(guiGraphics, this.f_96547_, stack, 0, 0);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * In SELL mode the first stack shown in a row is the cost and the second the result; any other
     * mode swaps them, and the count getters below follow the same rule.
     */
    private ItemStack getPrimaryDisplay(MerchantTradeData.MerchantTradeEntry entry) {
        return this.f_97732_.getTradeMode() == MerchantTradeMenu.TradeMode.SELL ? entry.createCostDisplay() : entry.createResultDisplay();
    }

    private int getPrimaryCount(MerchantTradeData.MerchantTradeEntry entry) {
        return this.f_97732_.getTradeMode() == MerchantTradeMenu.TradeMode.SELL ? entry.costCount() : entry.resultCount();
    }

    private ItemStack getSecondaryDisplay(MerchantTradeData.MerchantTradeEntry entry) {
        return this.f_97732_.getTradeMode() == MerchantTradeMenu.TradeMode.SELL ? entry.createResultDisplay() : entry.createCostDisplay();
    }

    private int getSecondaryCount(MerchantTradeData.MerchantTradeEntry entry) {
        return this.f_97732_.getTradeMode() == MerchantTradeMenu.TradeMode.SELL ? entry.resultCount() : entry.costCount();
    }

    /**
     * Null or m_41619_ stacks draw nothing. The number shown comes only from amount, through
     * renderVanillaStackCount, so it can exceed 64.
     */
    private void renderStackIcon(GuiGraphics guiGraphics, ItemStack source, int amount, int x, int y) {
        if (source == null || source.m_41619_()) {
            return;
        }
        ItemStack stack = source.m_41777_();
        stack.m_41764_(1);
        guiGraphics.m_280480_(stack, x, y);
        BlueprintItemDecorator.render(guiGraphics, this.f_96547_, stack, x, y);
        renderVanillaStackCount(guiGraphics, amount, x, y);
    }

    /**
     * Counts of 1 or less show no number. The text is right-aligned to end at x + 17 and drawn 200
     * along z, inside a push/pop, so it lands in front of the icon: "15", 11 px wide, starts at x
     * + 6.
     */
    private void renderVanillaStackCount(GuiGraphics guiGraphics, int amount, int x, int y) {
        if (amount <= 1) {
            return;
        }

        String text = Integer.toString(amount);
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 200.0F);
        guiGraphics.m_280056_(this.f_96547_, text, x + 17 - this.f_96547_.m_92895_(text), y + 9, 0xFFFFFF, true);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Both factors are floored at 1, so a cost of 0 is shown as 1 × quantity. The product is taken
     * in long and capped at Integer.MAX_VALUE rather than wrapping.
     */
    private static int safeMultiply(int value, int multiplier) {
        long result = (long) Math.max(1, value) * (long) Math.max(1, multiplier);
        return result > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) result;
    }

    private List<MerchantTradeData.MerchantTradeEntry> getTrades() {
        return this.f_97732_.getTrades();
    }

    /**
     * Requires a non-empty list; both callers return early when the list is empty.
     */
    private MerchantTradeData.MerchantTradeEntry getSelectedTrade() {
        List<MerchantTradeData.MerchantTradeEntry> trades = getTrades();
        return trades.get(getClampedSelectedIndex());
    }

    /**
     * Writes the clamped value back, so a list that shrank from 10 trades to 4 moves selection 8
     * to 3. An empty list returns 0 and leaves selectedIndex unchanged.
     */
    private int getClampedSelectedIndex() {
        List<MerchantTradeData.MerchantTradeEntry> trades = getTrades();
        if (trades.isEmpty()) {
            return 0;
        }
        this.selectedIndex = clamp(this.selectedIndex, 0, trades.size() - 1);
        return this.selectedIndex;
    }

    /**
     * A sound plays whenever the target or the row differs from the last check and the new target
     * is neither null nor SCROLL, so moving from row to row plays it too. Moving onto empty space
     * updates the state silently.
     */
    private void handleHoverSound(int mouseX, int mouseY) {
        HoverTarget currentHover = getHoverTarget(mouseX, mouseY);
        int currentRow = getHoveredRow(mouseX, mouseY);
        if (currentHover == hoveredTarget && currentRow == hoveredRow) {
            return;
        }
        if (currentHover != null && currentHover != HoverTarget.SCROLL) {
            playHoverSound();
        }
        hoveredTarget = currentHover;
        hoveredRow = currentRow;
    }

    /**
     * Checked in order: rows, scroll column, back arrow, action button; the first match wins.
     */
    private HoverTarget getHoverTarget(double mouseX, double mouseY) {
        if (getHoveredRow(mouseX, mouseY) >= 0) {
            return HoverTarget.LIST_ROW;
        }
        if (isMouseOverScroll(mouseX, mouseY)) {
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

    /**
     * Rows are found by dividing the offset from the list top by 22, and a row counts only if a
     * trade fills it. Example: a cursor 50 px down gives row 2 at 6 px inside it; with offset 0
     * and only 2 trades this returns -1.
     */
    private int getHoveredRow(double mouseX, double mouseY) {
        if (!isMouseOverTradeList(mouseX, mouseY)) {
            return -1;
        }

        int localY = (int) mouseY - (this.f_97736_ + LIST_Y + LIST_INNER_TOP);
        int row = localY / LIST_ROW_STEP;
        int insideRowY = localY - row * LIST_ROW_STEP;
        if (row < 0 || row >= VISIBLE_ROW_COUNT || insideRowY < 0 || insideRowY >= LIST_BUTTON_H) {
            return -1;
        }

        int dataIndex = scrollOffset + row;
        return dataIndex < getTrades().size() ? row : -1;
    }

    private boolean isMouseOverTradeList(double mouseX, double mouseY) {
        return isInside(mouseX, mouseY, this.f_97735_ + LIST_X, this.f_97736_ + LIST_Y, LIST_AREA_W, LIST_AREA_H);
    }

    /**
     * The hit column is the full 110 px list height, not the 109 px track.
     */
    private boolean isMouseOverScroll(double mouseX, double mouseY) {
        return isInside(mouseX, mouseY, this.f_97735_ + SCROLL_X, this.f_97736_ + SCROLL_Y, SCROLL_W, LIST_AREA_H);
    }

    /**
     * Maps the cursor to an offset so the thumb's center follows it. Example: with maximum offset
     * 3 and 82 px of travel, a cursor 54.5 px below the track top gives 41 / 82 × 3 = 1.5, which
     * rounds to 2, then clamps to 0..3.
     */
    private void updateScrollFromMouse(double mouseY) {
        int maxScroll = getMaxScrollOffset();
        if (maxScroll <= 0) {
            scrollOffset = 0;
            return;
        }
        int travel = Math.max(1, SCROLL_TRACK_H - SCROLL_H);
        double trackY = this.f_97736_ + SCROLL_Y;
        double relative = mouseY - trackY - SCROLL_H / 2.0D;
        int next = Math.round((float) (relative / travel * maxScroll));
        scrollOffset = clamp(next, 0, maxScroll);
    }

    /**
     * 8 trades give 8 - 5 = 3; five or fewer give 0.
     */
    private int getMaxScrollOffset() {
        return Math.max(0, getTrades().size() - VISIBLE_ROW_COUNT);
    }

    /**
     * Offset 1 of 3 gives 36 + round(82 × 1 / 3) = 36 + 27 = 63. With nothing to scroll, the thumb
     * rests at the track top.
     */
    private int getScrollThumbY() {
        int maxScroll = getMaxScrollOffset();
        if (maxScroll <= 0) {
            return LIST_Y;
        }
        int travel = SCROLL_TRACK_H - SCROLL_H;
        return LIST_Y + Math.round((float) (travel * scrollOffset) / maxScroll);
    }

    /**
     * The button sounds go to m_91106_().m_120367_ only while f_96541_ is set; the confirm sound
     * uses m_119755_ with an extra 1.5 argument.
     */
    private void playHoverSound() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(MerchantSoundProfile.buttonHover(), 1.0F));
        }
    }

    private void playClickSound() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(MerchantSoundProfile.buttonClick(), 1.0F));
        }
    }

    private void playUndClickSound() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(MerchantSoundProfile.buttonBack(), 1.0F));
        }
    }

    private void playConfirmSound() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(MerchantSoundProfile.tradeConfirm(), 1.0F, 1.5F));
        }
    }

    /**
     * The flag is set before playing, so the second closing hook returns early even if the first
     * was blocked by MerchantSoundPlayer's cooldown.
     */
    private void playByeSoundOnce() {
        if (suppressByeSound || playedByeSound || this.f_96541_ == null) {
            return;
        }
        playedByeSound = true;
        playMerchantSound(MerchantSoundProfile.bye(), 0.55F, 0.95F);
    }
    /**
     * Passes the menu's merchant entity id so MerchantSoundPlayer can tie the sound and its
     * cooldown to that merchant.
     */
    private void playMerchantSound(SoundEvent sound, float volume, float pitch) {
        MerchantSoundPlayer.play(this.f_97732_.getMerchantEntityId(), sound, volume, pitch, MERCHANT_SOUND_COOLDOWN_MS);
    }

    /**
     * Expects min <= max; getClampedSelectedIndex returns before calling this with an empty list,
     * so max never becomes -1.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Right and bottom edges are excluded, so a 22 px row covers offsets 0..21 and neighboring
     * rectangles never both match.
     */
    private static boolean isInside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * Resolves a texture path in the sa_combat namespace.
     */
    private static ResourceLocation rl(String path) {
        return new ResourceLocation("sa_combat", path);
    }

    /**
     * SCROLL is the only target that never triggers a hover sound.
     */
    private enum HoverTarget {
        LIST_ROW,
        SCROLL,
        BACK_ARROW,
        ACTION_BUTTON
    }
}
