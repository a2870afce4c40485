/*
 * Stores recent hole marks in one shared list capped at 128 entries, dropping the oldest when
 * full. Marks older than six seconds are pruned whenever the active list is requested.
 */
package com.talnetro.sa_combat.client.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public final class NailHoleManager {
    public static final long LIFETIME_MS = 6000L;
    private static final int MAX_HOLES = 128;
    private static final List<NailHole> HOLES = new ArrayList<>();

    private NailHoleManager() {
    }

    public static void addHole(Vec3 position, Direction face) {
        if (HOLES.size() >= MAX_HOLES) {
            // The list keeps insertion order, so index 0 is always the oldest hole.
            HOLES.remove(0);
        }
        HOLES.add(new NailHole(position, face, System.currentTimeMillis()));
    }

    public static List<NailHole> activeHoles() {
        if (!HOLES.isEmpty()) {
            long now = System.currentTimeMillis();
            HOLES.removeIf(hole -> now - hole.spawnTimeMs() >= LIFETIME_MS);
        }
        // The live list is returned, not a copy, so callers see later additions and pruning.
        return HOLES;
    }

    public record NailHole(Vec3 position, Direction face, long spawnTimeMs) {
    }
}
