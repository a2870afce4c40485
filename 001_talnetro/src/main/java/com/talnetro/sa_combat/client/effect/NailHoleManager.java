/*
 * Keeps a bounded, time-ordered queue of nail hole markers that the renderer reads every frame.
 * Both addHole and activeHoles first drop entries at least LIFETIME_MS old from the head. That
 * pruning stops at the first entry young enough to keep, so it relies on insertion order matching
 * spawn time. When the queue is full, the oldest holes are evicted to make room.
 */
package com.talnetro.sa_combat.client.effect;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public final class NailHoleManager {
    public static final long LIFETIME_MS = 6000L;

    /**
     * Caps the queue, so a burst of hits never keeps more than 128 holes alive.
     */
    private static final int MAX_HOLES = 128;
    private static final Deque<NailHole> HOLES = new ArrayDeque<>(MAX_HOLES);

    private NailHoleManager() {
    }

    public static void addHole(Vec3 position, Direction face) {
        long now = System.currentTimeMillis();
        pruneExpired(now);
        while (HOLES.size() >= MAX_HOLES) {
            HOLES.removeFirst();
        }
        HOLES.addLast(new NailHole(position, face, now));
    }

    public static Collection<NailHole> activeHoles(long now) {
        pruneExpired(now);
        // Returns the live deque itself, so callers must not hold it across later additions or
        // prunes.
        return HOLES;
    }

    private static void pruneExpired(long now) {
        while (!HOLES.isEmpty() && now - HOLES.peekFirst().spawnTimeMs() >= LIFETIME_MS) {
            HOLES.removeFirst();
        }
    }

    public static void clear() {
        HOLES.clear();
    }

    public record NailHole(Vec3 position, Direction face, long spawnTimeMs) {
    }
}
