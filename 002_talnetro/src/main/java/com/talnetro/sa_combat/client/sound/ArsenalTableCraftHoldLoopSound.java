/*
 * Loops a block-category crafting sound for as long as the given ArsenalTableScreenImpl reports an
 * active craft hold, checking that screen on every tick.
 */
package com.talnetro.sa_combat.client.sound;

import com.talnetro.sa_combat.client.screen.ArsenalTableScreenImpl;
import com.talnetro.sa_combat.registry.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class ArsenalTableCraftHoldLoopSound extends AbstractTickableSoundInstance {
    private final ArsenalTableScreenImpl screen;

    public ArsenalTableCraftHoldLoopSound(ArsenalTableScreenImpl screen) {
        super(ModSounds.ARSENAL_TABLE_CRAFT_HOLD.get(), SoundSource.BLOCKS, RandomSource.m_216327_());
        this.screen = screen;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 0.75F;
        this.f_119574_ = 1.0F;
        this.f_119582_ = true;
    }

    @Override
    public void m_7788_() {
        // The sound stops on the first tick the hold ends; it must be replaced by a new instance
        // to play again.
        if (!this.screen.isCraftHoldActive()) {
            this.m_119609_();
        }
    }
}
