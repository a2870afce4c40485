// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.eventbus.api.Event. Not the real class; only what the mod calls.
package net.minecraftforge.eventbus.api;

// Simplified: every event may be cancelled (the real bus only allows it on @Cancelable events).
public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        this.canceled = cancel;
    }
}
