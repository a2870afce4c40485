// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.event.RegisterClientReloadListenersEvent. Not the real class; only what the mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.server.packs.resources.PreparableReloadListener;

// Collects the client reload listeners; the host runs them on each resource (re)load.
public class RegisterClientReloadListenersEvent extends net.minecraftforge.eventbus.api.Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void registerReloadListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    public List<PreparableReloadListener> getListeners() {
        return Collections.unmodifiableList(listeners);
    }
}
