/*
 * Looping sound for the first aid spray that follows one player, played on the PLAYERS source with
 * no delay. Each tick it copies the player's coordinates into the sound's position and stops
 * itself once the player is removed or no longer alive.
 */
package com.talnetro.sa_survival.client.firstaidspray;

import com.talnetro.sa_survival.registry.SASurvivalSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

final class FirstAidSprayLoopSound extends AbstractTickableSoundInstance {
    private final Player player;

    FirstAidSprayLoopSound(Player player) {
        super(
            SASurvivalSounds.SPRAY_LOOP.get(),
            SoundSource.PLAYERS,
            RandomSource.m_216327_()
        );

        this.player = player;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 1.20F;
        this.f_119574_ = 1.0F;
        // The position is copied at construction, so the sound starts at the player rather than
        // waiting for the first tick.
        updatePosition();
    }

    @Override
    public void m_7788_() {
        // Stops when m_213877_ is true or m_6084_ is false; otherwise the sound moves to the
        // player's current coordinates.
        if (player.m_213877_() || !player.m_6084_()) {
            stopLoop();
            return;
        }

        updatePosition();
    }

    /**
     * Package-private so code in this package can end the loop before the player goes away.
     */
    void stopLoop() {
        this.m_119609_();
    }

    private void updatePosition() {
        f_119575_ = player.m_20185_();
        f_119576_ = player.m_20186_();
        f_119577_ = player.m_20189_();
    }
}
