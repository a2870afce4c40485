/*
 * Keeps at most one chainsaw loop per player in the client level, keyed by UUID. On each tick it
 * stops loops for players with no running chainsaw and replaces a loop that has ended or whose cut
 * or idle kind no longer fits. It then drops loops for players who have left the level. All state
 * is static, so tick() must be called from a single client thread.
 */
package com.talnetro.sa_combat.client.sound;

import com.talnetro.sa_combat.combat.weapon.ChainsawItem;
import com.talnetro.sa_combat.combat.weapon.ChainsawSwordItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side chainsaw audio manager.
 *
 * Starts, switches and stops the chainsaw loop sound for each player in the client level,
 * and stops loops for players that are no longer present.
 */
public final class ChainsawSoundManager {

    /**
     * Matching maps with the same keys: every put and remove here touches both, and the Boolean
     * records which kind of loop is playing.
     */
    private static final Map<UUID, ChainsawIdleSound> ACTIVE_LOOPS = new HashMap<>();
    private static final Map<UUID, Boolean> ACTIVE_ATTACK_LOOPS = new HashMap<>();

    private ChainsawSoundManager() {}

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        // With no client level, every loop is stopped and both maps are cleared.
        if (mc.f_91073_ == null) {
            stop();
            return;
        }

        // UUIDs seen on this pass, used below to find loops whose player is gone.
        Set<UUID> visiblePlayers = new HashSet<>();

        for (Player player : mc.f_91073_.m_6907_()) {
            UUID playerId = player.m_20148_();
            visiblePlayers.add(playerId);

            if (!hasRunningChainsaw(player)) {
                stop(playerId);
                continue;
            }

            boolean attacking = hasAttackingChainsaw(player);
            ChainsawIdleSound activeLoop = ACTIVE_LOOPS.get(playerId);
            Boolean activeAttackLoop = ACTIVE_ATTACK_LOOPS.get(playerId);

            // Restarts when no loop exists, the old one reports m_7801_ (for example after
            // stopping itself), or the kind changed; an idle player who starts attacking has false
            // stored against true, so the idle loop is replaced by a cut loop.
            if (activeLoop == null || activeLoop.m_7801_() || activeAttackLoop == null || activeAttackLoop.booleanValue() != attacking) {
                stop(playerId);
                ChainsawIdleSound newLoop = new ChainsawIdleSound(player, attacking);
                ACTIVE_LOOPS.put(playerId, newLoop);
                ACTIVE_ATTACK_LOOPS.put(playerId, attacking);
                // The loop is stored in the maps before it is passed to the sound manager, so the
                // next tick finds it.
                mc.m_91106_().m_120367_(newLoop);
            }
        }

        // Removing through keySet also removes the entry from ACTIVE_LOOPS, and the loop is read
        // and stopped before the predicate returns true.
        ACTIVE_LOOPS.keySet().removeIf(playerUuid -> {
            if (visiblePlayers.contains(playerUuid)) return false;

            ChainsawIdleSound loop = ACTIVE_LOOPS.get(playerUuid);
            if (loop != null) {
                loop.stopLoop();
            }
            ACTIVE_ATTACK_LOOPS.remove(playerUuid);
            return true;
        });
    }

    /**
     * Stops every loop, then clears both maps so the next tick starts fresh.
     */
    public static void stop() {
        for (ChainsawIdleSound loop : ACTIVE_LOOPS.values()) {
            if (loop != null) {
                loop.stopLoop();
            }
        }
        ACTIVE_LOOPS.clear();
        ACTIVE_ATTACK_LOOPS.clear();
    }

    private static void stop(UUID playerId) {
        ChainsawIdleSound loop = ACTIVE_LOOPS.remove(playerId);
        if (loop != null) {
            loop.stopLoop();
        }
        ACTIVE_ATTACK_LOOPS.remove(playerId);
    }

    private static boolean hasRunningChainsaw(Player player) {
        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();
        return ChainsawItem.isRunning(mainHand)
                || ChainsawItem.isRunning(offHand)
                || ChainsawSwordItem.isPowered(mainHand)
                || ChainsawSwordItem.isPowered(offHand);
    }

    private static boolean hasAttackingChainsaw(Player player) {
        return ChainsawItem.isAttacking(player.m_21205_())
                || ChainsawItem.isAttacking(player.m_21206_())
                || ChainsawSwordItem.isAttacking(player.m_21205_())
                || ChainsawSwordItem.isAttacking(player.m_21206_());
    }
}
