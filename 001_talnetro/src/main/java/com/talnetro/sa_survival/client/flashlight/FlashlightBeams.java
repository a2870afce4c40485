/*
 * Gathers this frame's flashlight beams from the players in the client level, at most four. The
 * local player's beam comes first, and the rest are ordered by how close their lamp is to the
 * camera. collect also drives FlashlightBeam's frame clock and prunes its aim state, so it should
 * be called once per frame.
 */
package com.talnetro.sa_survival.client.flashlight;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class FlashlightBeams {
    public static final int MAX_BEAMS = 4;
    private static final double MAX_SOURCE_DISTANCE = 72.0;
    private FlashlightBeams() {
    }

    /**
     * Visible lit flashlights, local player first, then by proximity, capped at {@link #MAX_BEAMS}.
     */
    public static List<FlashlightBeam> collect(Minecraft mc, float partialTick) {
        ClientLevel level = mc.f_91073_;
        Player local = mc.f_91074_;
        // With no level or no player, all smoothing state is cleared, so the next session starts
        // with snapped aims.
        if (level == null || local == null) {
            FlashlightBeam.reset();
            return List.of();
        }
        // Ticked once, before any resolve, so every player's smoothing uses the same frame delta.
        FlashlightBeam.beginFrame();
        Vec3 cameraPos = mc.f_91063_.m_109153_().m_90583_();
        boolean localFirstPerson = mc.f_91066_.m_92176_().m_90612_();
        double maxSqr = MAX_SOURCE_DISTANCE * MAX_SOURCE_DISTANCE;
        List<Entry> found = new ArrayList<>();
        Set<UUID> seen = new HashSet<>();
        for (Player player : level.m_6907_()) {
            if (player == null) {
                continue;
            }
            boolean isLocal = player == local;
            // Remote players whose position is more than 72 units from the camera (5184 squared)
            // are skipped; the local player is never culled.
            if (!isLocal && player.m_20182_().m_82557_(cameraPos) > maxSqr) {
                continue;
            }
            FlashlightBeam beam = FlashlightBeam.resolve(player, isLocal && localFirstPerson, partialTick);
            if (beam == null) {
                continue;
            }
            seen.add(player.m_20148_());
            found.add(new Entry(beam, isLocal, beam.origin.m_82557_(cameraPos)));
        }
        // Runs before the empty check, so aim state is pruned even when no beam is lit.
        FlashlightBeam.forgetAbsent(seen);
        if (found.isEmpty()) {
            return List.of();
        }
        // Sorting on !local puts false, the local entry, before true; ties are broken by the
        // squared distance of the lamp origin, not the player's position.
        found.sort(Comparator.<Entry, Boolean>comparing(e -> !e.local()).thenComparingDouble(Entry::distanceSqr));
        List<FlashlightBeam> beams = new ArrayList<>(Math.min(found.size(), MAX_BEAMS));
        for (int i = 0; i < found.size() && beams.size() < MAX_BEAMS; i++) {
            beams.add(found.get(i).beam());
        }
        return beams;
    }

    private record Entry(FlashlightBeam beam, boolean local, double distanceSqr) {
    }
}
