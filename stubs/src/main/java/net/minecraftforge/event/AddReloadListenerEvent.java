// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.event.AddReloadListenerEvent. Not the real class; only what the mod calls.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;

// Posted on the game bus when data (re)loads; ModLoader.reloadData runs the collected listeners.
public class AddReloadListenerEvent extends net.minecraftforge.eventbus.api.Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void addListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    public List<PreparableReloadListener> getListeners() {
        // Live list, unlike Forge's immutable copy.
        return listeners;
    }
}
