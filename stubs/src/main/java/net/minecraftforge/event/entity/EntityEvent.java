// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.event.entity.EntityEvent. Not the real class; only what the mod calls.
package net.minecraftforge.event.entity;

public class EntityEvent extends net.minecraftforge.eventbus.api.Event {
}
