/*
 * Keeps at most one looping chainsaw sound per player on the client, starting, replacing and
 * stopping loops as the items those players hold change. tick scans only on every second call.
 * Each scan records every player in the level's list in VISIBLE_PLAYERS and drops the loop of any
 * player whose stacks show no running chainsaw. It rebuilds a loop when the old one has ended or
 * its attacking flag no longer matches, then stops loops for players the scan did not see. stop()
 * clears everything whenever no level is present.
 */
package com.talnetro.sa_combat.client.sound;

import com.talnetro.sa_combat.combat.weapon.ChainsawItem;
import com.talnetro.sa_combat.combat.weapon.ChainsawSwordItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public final class ChainsawSoundManager {
    private static final int SCAN_INTERVAL_TICKS = 2;
    private static final Map<UUID, ActiveLoop> ACTIVE_LOOPS = new HashMap<>();
    private static final Set<UUID> VISIBLE_PLAYERS = new HashSet<>();
    /**
     * Counts down to the next scan. A value of 0 means the next tick call scans.
     */
    private static int ticksUntilScan;

    private ChainsawSoundManager() {
    }

    public static void tick() {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            stop();
            return;
        }

        // The decrement is post-decrement. After a scan the counter is reset to
        // SCAN_INTERVAL_TICKS - 1 = 1, so the next call returns (1 becomes 0) and the call after
        // that scans (0 fails the test).
        if (ticksUntilScan-- > 0) {
            return;
        }
        ticksUntilScan = SCAN_INTERVAL_TICKS - 1;

        // The set is rebuilt on each scan so the cleanup loop below can find loops whose player
        // has left the level's list.
        VISIBLE_PLAYERS.clear();
        for (Player player : level.m_6907_()) {
            UUID playerId = player.m_20148_();
            VISIBLE_PLAYERS.add(playerId);

            if (!hasRunningChainsaw(player)) {
                stop(playerId);
                continue;
            }

            boolean attacking = hasAttackingChainsaw(player);
            ActiveLoop active = ACTIVE_LOOPS.get(playerId);
            // A loop is kept only if it exists, m_7801_() is false for it, and it was built for
            // the same attacking state. Otherwise it is stopped and replaced by a new
            // ChainsawIdleSound for the current state.
            if (active != null && !active.sound().m_7801_() && active.attacking() == attacking) {
                continue;
            }

            stop(playerId);
            ChainsawIdleSound sound = new ChainsawIdleSound(player, attacking);
            ACTIVE_LOOPS.put(playerId, new ActiveLoop(sound, attacking));
            minecraft.m_91106_().m_120367_(sound);
        }

        // Entries are removed through the iterator so the map can shrink during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, ActiveLoop>> iterator = ACTIVE_LOOPS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, ActiveLoop> entry = iterator.next();
            if (VISIBLE_PLAYERS.contains(entry.getKey())) {
                continue;
            }
            entry.getValue().sound().stopLoop();
            iterator.remove();
        }
    }

    /**
     * Resetting ticksUntilScan to 0 makes the first tick after a level appears scan at once.
     */
    public static void stop() {
        for (ActiveLoop active : ACTIVE_LOOPS.values()) {
            active.sound().stopLoop();
        }
        ACTIVE_LOOPS.clear();
        VISIBLE_PLAYERS.clear();
        ticksUntilScan = 0;
    }

    /**
     * Does nothing for a player without a loop. Otherwise the entry is removed from the map and
     * its sound stopped.
     */
    private static void stop(UUID playerId) {
        ActiveLoop active = ACTIVE_LOOPS.remove(playerId);
        if (active != null) {
            active.sound().stopLoop();
        }
    }

    /**
     * True if any of the four checks passes on the two stacks from player.m_21205_() and
     * player.m_21206_().
     */
    private static boolean hasRunningChainsaw(Player player) {
        return ChainsawItem.isRunning(player.m_21205_())
                || ChainsawItem.isRunning(player.m_21206_())
                || ChainsawSwordItem.isPowered(player.m_21205_())
                || ChainsawSwordItem.isPowered(player.m_21206_());
    }

    private static boolean hasAttackingChainsaw(Player player) {
        return ChainsawItem.isAttacking(player.m_21205_())
                || ChainsawItem.isAttacking(player.m_21206_())
                || ChainsawSwordItem.isAttacking(player.m_21205_())
                || ChainsawSwordItem.isAttacking(player.m_21206_());
    }

    /**
     * Remembers the attacking flag each sound was built for, so tick can tell when the mode
     * switches and the sound must be replaced.
     */
    private record ActiveLoop(ChainsawIdleSound sound, boolean attacking) {
    }
}
