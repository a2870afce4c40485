/*
 * Shows a merchant's first menu: one fixed 192x128 artwork, drawn larger by a factor that fits the
 * window, with four clickable areas laid over it. Drawing and clicking both convert between screen
 * and artwork coordinates using the same guiScale and the offsets f_97735_/f_97736_. Left-clicking
 * SELL or BUY sends menu button 0 or 1 through f_96541_.f_91072_.m_105208_, and CANCEL closes the
 * screen. Merchant voice lines go through MerchantSoundPlayer keyed by the menu's merchant entity
 * id, and hover and click sounds go straight to the sound manager. The welcome and farewell lines
 * each play at most once per screen instance.
 */
package com.talnetro.sa_combat.client.screen.merchant;

import com.talnetro.sa_combat.client.sound.MerchantSoundPlayer;
import com.talnetro.sa_combat.screen.MerchantInitialMenu;
import com.talnetro.sa_combat.sound.MerchantSoundProfile;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;

public class MerchantInitialScreen extends AbstractContainerScreen<MerchantInitialMenu> {
    /**
     * Unscaled artwork size; every button rectangle below is given in this unscaled space, not in
     * screen pixels.
     */
    private static final int BASE_IMAGE_WIDTH = 192;
    private static final int BASE_IMAGE_HEIGHT = 128;
    /**
     * Upper bound for guiScale, also used by the constructor before the window size is known.
     */
    private static final float MAX_GUI_SCALE = 1.6F;
    /**
     * Subtracted from both screen dimensions in calculateGuiScale so the scaled art leaves some
     * space around it.
     */
    private static final int SCREEN_MARGIN = 20;
    /**
     * Minimum gap between two voice lines for the same merchant; a line requested sooner is
     * dropped.
     */
    private static final long MERCHANT_SOUND_COOLDOWN_MS = 650L;

    /**
     * Read by both m_7286_ and getHoveredButton, so the drawn art and the hit areas always use the
     * same scale.
     */
    private float guiScale = MAX_GUI_SCALE;

    /**
     * SELL covers artwork x 50 to 82 and y 51 to 72, because isInside excludes the far edges.
     */
    private static final int SELL_X = 50;
    private static final int SELL_Y = 51;

    private static final int BUY_X = 80;
    private static final int BUY_Y = 51;

    private static final int TUNE_X = 110;
    private static final int TUNE_Y = 51;

    private static final int CANCEL_X = 76;
    private static final int CANCEL_Y = 70;

    private static final int SMALL_BUTTON_W = 33;
    private static final int SMALL_BUTTON_H = 22;

    private static final int CANCEL_BUTTON_W = 41;
    private static final int CANCEL_BUTTON_H = 22;

    private static final ResourceLocation INITIAL_SCREEN = rl("textures/gui/merchant/initial_menu/initial_screen.png");
    private static final ResourceLocation SELL_HOVER = rl("textures/gui/merchant/initial_menu/buttons/sell_hover.png");
    private static final ResourceLocation BUY_HOVER = rl("textures/gui/merchant/initial_menu/buttons/buy_hover.png");
    private static final ResourceLocation TUNE_HOVER = rl("textures/gui/merchant/initial_menu/buttons/tune_hover.png");
    private static final ResourceLocation CANCEL_HOVER = rl("textures/gui/merchant/initial_menu/buttons/cancel_hover.png");

    /**
     * Button under the mouse at the last handleHoverSound call, kept so the hover sound plays only
     * when this changes.
     */
    private MerchantButton hoveredButton;
    private boolean playedWelcomeSound;
    private boolean playedByeSound;
    /**
     * Set just before SELL or BUY hands off to the next menu, so closing this screen in that case
     * plays no farewell.
     */
    private boolean suppressByeSound;

    public MerchantInitialScreen(MerchantInitialMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Provisional sizes at the maximum scale; m_7856_ replaces them once the window size is
        // known.
        this.f_97726_ = Math.round(BASE_IMAGE_WIDTH * MAX_GUI_SCALE);
        this.f_97727_ = Math.round(BASE_IMAGE_HEIGHT * MAX_GUI_SCALE);
        this.f_97731_ = -1000;
        this.f_97729_ = -1000;
    }

    @Override
    protected void m_7856_() {
        // The sizes are updated before super.m_7856_() so whatever the superclass derives from
        // them uses the current scale.
        this.guiScale = calculateGuiScale();
        this.f_97726_ = Math.round(BASE_IMAGE_WIDTH * this.guiScale);
        this.f_97727_ = Math.round(BASE_IMAGE_HEIGHT * this.guiScale);
        super.m_7856_();
        // Clearing the hover makes the next frame treat a button already under the mouse as newly
        // entered.
        hoveredButton = null;
        // m_7856_ can run again on the same instance, so the flag keeps the welcome line to one
        // play.
        if (this.f_97732_.shouldPlayWelcomeSound() && !playedWelcomeSound) {
            playedWelcomeSound = true;
            playMerchantSound(MerchantSoundProfile.welcome(), 0.9F, 0.95F);
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // Runs after drawing, so the hover sound follows the same mouse position the frame was
        // drawn with.
        handleHoverSound(mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Pushes, moves to the art's origin and scales, so everything up to the matching pop at
        // the end is drawn in unscaled art coordinates.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(this.f_97735_, this.f_97736_, 0.0F);
        guiGraphics.m_280168_().m_85841_(this.guiScale, this.guiScale, 1.0F);

        guiGraphics.m_280163_(INITIAL_SCREEN, 0, 0, 0, 0, BASE_IMAGE_WIDTH, BASE_IMAGE_HEIGHT, BASE_IMAGE_WIDTH, BASE_IMAGE_HEIGHT);

        MerchantButton currentHover = getHoveredButton(mouseX, mouseY);
        if (currentHover != null) {
            renderButtonHover(guiGraphics, currentHover);
        }
        guiGraphics.m_280168_().m_85849_();
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Do not draw title/inventory labels on this GUI.
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; other buttons, or clicks outside all four areas, fall
        // through to the superclass.
        if (button == 0) {
            MerchantButton clicked = getHoveredButton(mouseX, mouseY);
            if (clicked != null) {
                // The click sound plays for every button, TUNE included, before any action is
                // chosen.
                playClickSound();

                if (clicked == MerchantButton.CANCEL) {
                    // Closing through m_7379_ plays the farewell line, because suppressByeSound is
                    // still false at this point.
                    this.m_7379_();
                    return true;
                }

                // Only SELL and BUY map to menu buttons.
                int menuButton = switch (clicked) {
                    case SELL -> 0;
                    case BUY -> 1;
                    case TUNE, CANCEL -> -1;
                };

                // TUNE gets -1 and skips this block, so its click is consumed with only the click
                // sound.
                if (menuButton >= 0 && this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
                    if (clicked == MerchantButton.SELL) {
                        playMerchantSound(MerchantSoundProfile.sellOpen(), 0.9F, 0.95F);
                    } else if (clicked == MerchantButton.BUY) {
                        playMerchantSound(MerchantSoundProfile.buyOpen(), 0.9F, 0.95F);
                    }
                    suppressByeSound = true;
                    // Sends the chosen id (SELL 0, BUY 1) together with the menu's f_38840_.
                    this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, menuButton);
                    return true;
                }
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        playByeSoundOnce();
        super.m_7379_();
    }

    @Override
    public void m_7861_() {
        // Both close paths call playByeSoundOnce, and its flag stops the line playing twice when
        // both run.
        playByeSoundOnce();
        super.m_7861_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * A sound plays only when the mouse enters a button or moves from one button to another;
     * leaving all buttons just records null.
     */
    private void handleHoverSound(int mouseX, int mouseY) {
        MerchantButton currentHover = getHoveredButton(mouseX, mouseY);
        if (currentHover != hoveredButton) {
            if (currentHover != null) {
                playHoverSound();
            }
            hoveredButton = currentHover;
        }
    }

    /**
     * Reverses the translate and scale from m_7286_; with f_97735_ 100, scale 1.5 and mouseX 190,
     * x is 60, inside SELL. Checks run in order, so where rectangles meet the first match wins.
     */
    private MerchantButton getHoveredButton(double mouseX, double mouseY) {
        double x = (mouseX - this.f_97735_) / this.guiScale;
        double y = (mouseY - this.f_97736_) / this.guiScale;

        if (isInside(x, y, SELL_X, SELL_Y, SMALL_BUTTON_W, SMALL_BUTTON_H)) return MerchantButton.SELL;
        if (isInside(x, y, BUY_X, BUY_Y, SMALL_BUTTON_W, SMALL_BUTTON_H)) return MerchantButton.BUY;
        if (isInside(x, y, TUNE_X, TUNE_Y, SMALL_BUTTON_W, SMALL_BUTTON_H)) return MerchantButton.TUNE;
        if (isInside(x, y, CANCEL_X, CANCEL_Y, CANCEL_BUTTON_W, CANCEL_BUTTON_H)) return MerchantButton.CANCEL;

        return null;
    }

    /**
     * Coordinates are in artwork space, so this is only correct inside the scaled pose set up by
     * m_7286_.
     */
    private void renderButtonHover(GuiGraphics guiGraphics, MerchantButton button) {
        switch (button) {
            case SELL -> guiGraphics.m_280163_(SELL_HOVER, SELL_X, SELL_Y, 0, 0, SMALL_BUTTON_W, SMALL_BUTTON_H, SMALL_BUTTON_W, SMALL_BUTTON_H);
            case BUY -> guiGraphics.m_280163_(BUY_HOVER, BUY_X, BUY_Y, 0, 0, SMALL_BUTTON_W, SMALL_BUTTON_H, SMALL_BUTTON_W, SMALL_BUTTON_H);
            case TUNE -> guiGraphics.m_280163_(TUNE_HOVER, TUNE_X, TUNE_Y, 0, 0, SMALL_BUTTON_W, SMALL_BUTTON_H, SMALL_BUTTON_W, SMALL_BUTTON_H);
            case CANCEL -> guiGraphics.m_280163_(CANCEL_HOVER, CANCEL_X, CANCEL_Y, 0, 0, CANCEL_BUTTON_W, CANCEL_BUTTON_H, CANCEL_BUTTON_W, CANCEL_BUTTON_H);
        }
    }

    private void playHoverSound() {
        // These UI sounds skip MerchantSoundPlayer, so no cooldown or merchant lookup applies to
        // them.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(MerchantSoundProfile.buttonHover(), 1.0F));
        }
    }

    private void playClickSound() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(MerchantSoundProfile.buttonClick(), 1.0F));
        }
    }

    private void playByeSoundOnce() {
        // The flag is set before playing, so a farewell dropped by the cooldown is not tried
        // again.
        if (suppressByeSound || playedByeSound || this.f_96541_ == null) return;
        playedByeSound = true;
        playMerchantSound(MerchantSoundProfile.bye(), 0.55F, 0.95F);
    }

    private void playMerchantSound(SoundEvent sound, float volume, float pitch) {
        // Returns without effect if the merchant entity is absent from the client level or its
        // cooldown is still running.
        MerchantSoundPlayer.play(this.f_97732_.getMerchantEntityId(), sound, volume, pitch, MERCHANT_SOUND_COOLDOWN_MS);
    }

    /**
     * A window of 400 by 260 gives min(380/192, 240/128) = 1.875, capped to 1.6; 200 by 120 gives
     * 0.78, raised to 1.0, so very small windows can clip the art.
     */
    private float calculateGuiScale() {
        float horizontalScale = (this.f_96543_ - SCREEN_MARGIN) / (float) BASE_IMAGE_WIDTH;
        float verticalScale = (this.f_96544_ - SCREEN_MARGIN) / (float) BASE_IMAGE_HEIGHT;
        float fitScale = Math.min(horizontalScale, verticalScale);
        return Math.max(1.0F, Math.min(MAX_GUI_SCALE, fitScale));
    }

    /**
     * Half-open bounds: the left and top edges count as inside, the right and bottom edges do not.
     */
    private static boolean isInside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w
                && mouseY >= y && mouseY < y + h;
    }

    private static ResourceLocation rl(String path) {
        return new ResourceLocation("sa_combat", path);
    }

    private enum MerchantButton {
        SELL,
        BUY,
        TUNE,
        CANCEL
    }
}
