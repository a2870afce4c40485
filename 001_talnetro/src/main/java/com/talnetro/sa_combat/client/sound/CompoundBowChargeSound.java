/*
 * A tickable sound tied to one player that follows the player's position each tick. It stops
 * itself once the player fails any check in m_7788_, or once the stack from m_21205_ is no longer
 * a CompoundBowItem charging on the client. The constructor fixes the inherited fields (0.65F,
 * 1.0F, zero and two flags) and places the sound at the player at once.
 */
package com.talnetro.sa_combat.client.sound;

import com.talnetro.sa_combat.combat.weapon.CompoundBowItem;
import com.talnetro.sa_combat.registry.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class CompoundBowChargeSound extends AbstractTickableSoundInstance {
    private final Player player;

    public CompoundBowChargeSound(Player player) {
        super(ModSounds.COMPOUND_BOW_CHARGE.get(), SoundSource.PLAYERS, RandomSource.m_216327_());
        this.player = player;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 0.65F;
        this.f_119574_ = 1.0F;
        this.f_119582_ = false;
        // The position is set here so the sound starts at the player before the first tick runs.
        updatePosition();
    }

    @Override
    public void m_7788_() {
        // A failed player check ends the sound before updatePosition, so the position is never
        // read from that player.
        if (player == null || player.m_213877_() || !player.m_6084_()) {
            m_119609_();
            return;
        }
        ItemStack stack = player.m_21205_();
        if (!(stack.m_41720_() instanceof CompoundBowItem) || !CompoundBowItem.isClientCharging(stack)) {
            m_119609_();
            return;
        }
        updatePosition();
    }

    /**
     * Lets callers end the sound right away without waiting for the next tick's checks.
     */
    public void stopImmediately() {
        m_119609_();
    }

    private void updatePosition() {
        this.f_119575_ = player.m_20185_();
        this.f_119576_ = player.m_20188_();
        this.f_119577_ = player.m_20189_();
    }
}
