/*
 * Each instance is fixed to either the cut or the idle sound when it is made and never switches.
 * When the attack state changes, the loop stops itself, and ChainsawSoundManager, which checks the
 * same conditions, then starts the matching new instance. The position is copied from the player
 * on every tick.
 */
package com.talnetro.sa_combat.client.sound;

import com.talnetro.sa_combat.combat.weapon.ChainsawItem;
import com.talnetro.sa_combat.combat.weapon.ChainsawSwordItem;
import com.talnetro.sa_combat.registry.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Looping chainsaw sound that follows a player.
 *
 * Plays the cut sound while attacking and the idle sound otherwise; stops when the
 * chainsaw is no longer running or the attack state no longer matches this loop.
 */
public final class ChainsawIdleSound extends AbstractTickableSoundInstance {
    private final Player player;
    /**
     * Picks the sound and the volume (0.92 for cutting, 0.72 for idle), and is compared with the
     * live state on each tick.
     */
    private final boolean attackLoop;

    public ChainsawIdleSound(Player player, boolean attackLoop) {
        super(attackLoop ? ModSounds.CHAINSAW_CUT.get() : ModSounds.CHAINSAW_IDLE.get(),
                SoundSource.PLAYERS, RandomSource.m_216327_());
        this.player = player;
        this.attackLoop = attackLoop;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = attackLoop ? 0.92F : 0.72F;
        this.f_119574_ = 1.0F;
        this.f_119582_ = false;
        // Setting the position here means the loop starts at the player rather than at the origin.
        updatePosition();
    }

    @Override
    public void m_7788_() {
        // The null check comes first, so the other player calls are never reached with a null
        // player.
        if (player == null || player.m_213877_() || !player.m_6084_() || !hasRunningChainsaw()) {
            m_119609_();
            return;
        }

        // A mismatch stops this loop; it does not change the sound, which is left to the manager's
        // next tick.
        if (hasAttackingChainsaw() != attackLoop) {
            m_119609_();
            return;
        }

        updatePosition();
    }

    /**
     * Public stop hook that lets ChainsawSoundManager end a loop from outside.
     */
    public void stopLoop() {
        m_119609_();
    }

    /**
     * Must stay the same as ChainsawSoundManager.hasRunningChainsaw, or the loop and the manager
     * would disagree and start and stop each other.
     */
    private boolean hasRunningChainsaw() {
        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();
        return ChainsawItem.isRunning(mainHand)
                || ChainsawItem.isRunning(offHand)
                || ChainsawSwordItem.isPowered(mainHand)
                || ChainsawSwordItem.isPowered(offHand);
    }

    private boolean hasAttackingChainsaw() {
        return ChainsawItem.isAttacking(player.m_21205_())
                || ChainsawItem.isAttacking(player.m_21206_())
                || ChainsawSwordItem.isAttacking(player.m_21205_())
                || ChainsawSwordItem.isAttacking(player.m_21206_());
    }

    private void updatePosition() {
        this.f_119575_ = player.m_20185_();
        // Raises the middle coordinate by 0.8, the same offset MerchantSoundPlayer uses for
        // merchants.
        this.f_119576_ = player.m_20186_() + 0.8D;
        this.f_119577_ = player.m_20189_();
    }
}
