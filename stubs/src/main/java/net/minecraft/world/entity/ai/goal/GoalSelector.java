// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.ai.goal.GoalSelector. Not the real class; only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

// Plain selector: goals run by priority; a running goal holds its flags against lower-priority ones.
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(entry -> entry.priority));
    }

    public void m_25373_() {
        for (Entry entry : goals) {
            if (entry.running && !entry.goal.m_8045_()) {
                entry.running = false;
                entry.goal.m_8041_();
            }
        }
        EnumSet<Goal.Flag> taken = EnumSet.noneOf(Goal.Flag.class);
        // A starting goal never stops a running one here. The game's selector lets a
        // higher-priority goal take the flags of a running lower-priority goal and stops that
        // goal, while this stub lets both keep running.
        for (Entry entry : goals) {
            if (entry.running) {
                taken.addAll(entry.goal.m_7684_());
            } else if (disjoint(taken, entry.goal.m_7684_()) && entry.goal.m_8036_()) {
                entry.running = true;
                entry.goal.m_8056_();
                taken.addAll(entry.goal.m_7684_());
            }
        }
        for (Entry entry : goals) {
            if (entry.running) {
                entry.goal.m_8037_();
            }
        }
    }

    private static boolean disjoint(EnumSet<Goal.Flag> a, EnumSet<Goal.Flag> b) {
        for (Goal.Flag flag : b) {
            if (a.contains(flag)) {
                return false;
            }
        }
        return true;
    }

    private static final class Entry {
        private final int priority;
        private final Goal goal;
        private boolean running;

        private Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
