// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.event.ViewportEvent. Not the real class; only what the mod calls.
package net.minecraftforge.client.event;

public class ViewportEvent extends net.minecraftforge.eventbus.api.Event {

    public static class ComputeCameraAngles extends net.minecraftforge.client.event.ViewportEvent {
    }

    public static class ComputeFov extends net.minecraftforge.client.event.ViewportEvent {
    }
}
