// Stand-in for Minecraft 1.20.1: net.minecraft.client.sounds.SoundManager. Not the real class; only what the mod calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

// Plays nothing: it records every sound asked for and keeps the ones still "playing". Tickable
// sounds are ticked until they stop, as the sound engine does; others end at the next tick (no audio).
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        if (!(sound instanceof TickableSoundInstance tickable && tickable.m_7801_())) {
            active.add(sound);
        }
    }

    public void m_120399_(SoundInstance sound) {
        active.remove(sound);
    }

    public boolean m_120403_(SoundInstance sound) {
        return active.contains(sound);
    }

    // stop(location, source): null location stops every sound of the source, null source every source.
    public void m_120386_(ResourceLocation location, SoundSource source) {
        active.removeIf(s -> (location == null || location.equals(s.m_7904_())) && (source == null || source == s.m_8070_()));
    }

    // Host-side: one client tick of the sound engine.
    public void tick() {
        for (SoundInstance sound : new ArrayList<>(active)) {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.m_7788_();
                if (tickable.m_7801_()) {
                    active.remove(sound);
                }
            } else {
                active.remove(sound);
            }
        }
    }

    // Host-side: every sound played so far, and the ones still playing.
    public List<SoundInstance> getPlayed() {
        return Collections.unmodifiableList(played);
    }

    public List<SoundInstance> getActive() {
        return Collections.unmodifiableList(active);
    }
}
