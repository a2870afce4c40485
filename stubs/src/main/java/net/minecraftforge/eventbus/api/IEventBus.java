// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.eventbus.api.IEventBus. Not the real class; only what the mod calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    // A Class registers its static @SubscribeEvent methods, an object its instance ones.
    void register(Object target);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    // Returns true when the event was cancelled.
    boolean post(Event event);
}
