/*
 * Picks the sound event for each merchant interaction. Most accessors return the mod's own sound
 * unless MerchantCurrencyConfig asks for vanilla merchant sounds. buttonHover and buttonClick
 * always return the mod's sound.
 */
package com.talnetro.sa_combat.sound;

import com.talnetro.sa_combat.config.MerchantCurrencyConfig;
import com.talnetro.sa_combat.registry.ModSounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public final class MerchantSoundProfile {

    private MerchantSoundProfile() {
    }

    public static SoundEvent welcome() {
        return choose(ModSounds.MERCHANT_WELCOME.get(), SoundEvents.f_12582_);
    }

    public static SoundEvent bye() {
        return choose(ModSounds.MERCHANT_BYE.get(), SoundEvents.f_12584_);
    }

    public static SoundEvent buttonHover() {
        return ModSounds.MERCHANT_BTN_HOVER.get();
    }

    public static SoundEvent buttonClick() {
        return ModSounds.MERCHANT_BTN_CLICK.get();
    }

    public static SoundEvent buttonBack() {
        return choose(ModSounds.MERCHANT_BTN_CLICK_UND.get(), SoundEvents.f_12588_);
    }

    public static SoundEvent buyOpen() {
        return choose(ModSounds.MERCHANT_BUY_OPEN.get(), SoundEvents.f_12539_);
    }

    public static SoundEvent sellOpen() {
        return choose(ModSounds.MERCHANT_SELL_OPEN.get(), SoundEvents.f_12539_);
    }

    public static SoundEvent trade() {
        return choose(ModSounds.MERCHANT_TRADE.get(), SoundEvents.f_12538_);
    }

    public static SoundEvent tradeConfirm() {
        return choose(ModSounds.MERCHANT_TRADE_CONFIRM.get(), SoundEvents.f_12538_);
    }

    public static SoundEvent noCash() {
        return choose(ModSounds.MERCHANT_NO_CASH.get(), SoundEvents.f_12588_);
    }

    /**
     * The config is read on every call, so a config change takes effect at the next sound request.
     */
    private static SoundEvent choose(SoundEvent custom, SoundEvent vanilla) {
        return MerchantCurrencyConfig.useVanillaMerchantSounds() ? vanilla : custom;
    }
}
