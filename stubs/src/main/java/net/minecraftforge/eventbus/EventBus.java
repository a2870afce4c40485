// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.eventbus.EventBus. Not the real class; the plain bus of the stand-in host.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, boolean receiveCancelled, Class<?> type, Consumer<Event> handler, String name) {
    }

    private final String name;
    private final List<Listener> listeners = new ArrayList<>();

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> owner = isClass ? (Class<?>) target : target.getClass();
        for (Method method : owner.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != isClass) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must take one Event");
            }
            method.setAccessible(true);
            Object instance = isClass ? null : target;
            // Annotated listeners never receive cancelled events here; Forge honours the
            // annotation's receiveCanceled flag.
            add(new Listener(subscribe.priority(), false, params[0], event -> invoke(method, instance, event),
                    owner.getName() + "." + method.getName()));
        }
    }

    private static void invoke(Method method, Object instance, Event event) {
        try {
            method.invoke(instance, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(priority, receiveCancelled, eventType, event -> consumer.accept((T) event), consumer.toString()));
    }

    private synchronized void add(Listener listener) {
        listeners.add(listener);
        // Stable sort: same priority keeps registration order.
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener listener : snapshot) {
            if (listener.type().isInstance(event) && (!event.isCanceled() || listener.receiveCancelled())) {
                listener.handler().accept(event);
            }
        }
        return event.isCanceled();
    }

    // Host-side record: "EventType <- Owner.method" for each listener, for the example's print-out.
    public synchronized List<String> describeListeners() {
        List<String> out = new ArrayList<>();
        for (Listener listener : listeners) {
            out.add(listener.type().getSimpleName() + " <- " + listener.name() + " (" + listener.priority() + ")");
        }
        return out;
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
