// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.eventbus.api.EventPriority. Not the real class; only what the mod calls.
package net.minecraftforge.eventbus.api;

// Listeners run in declaration order: HIGHEST first.
public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
