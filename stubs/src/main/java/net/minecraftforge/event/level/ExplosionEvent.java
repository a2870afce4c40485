// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.event.level.ExplosionEvent. Not the real class; only what the mod calls.
package net.minecraftforge.event.level;

public class ExplosionEvent extends net.minecraftforge.eventbus.api.Event {

    public static class Detonate extends net.minecraftforge.event.level.ExplosionEvent {
    }
}
