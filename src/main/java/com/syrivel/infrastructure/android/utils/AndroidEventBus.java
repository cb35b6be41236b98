package com.syrivel.infrastructure.android.utils;

import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.event.EventListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Event bus that delivers each pushed event at once, on the pushing thread, to the listeners
 * registered for its type (or for a supertype of it), in registration order. A listener registered
 * twice for a type gets the event twice.
 */
public class AndroidEventBus implements EventBus {

    private final Map<Class<? extends Event>, List<EventListener>> listeners =
            new LinkedHashMap<Class<? extends Event>, List<EventListener>>();

    @Override
    public synchronized void register(Class<? extends Event> eventType, EventListener listener) {
        List<EventListener> registered = listeners.get(eventType);
        if (registered == null) {
            registered = new ArrayList<EventListener>();
            listeners.put(eventType, registered);
        }
        registered.add(listener);
    }

    @Override
    public void push(Event event) {
        deliver(event);
    }

    @Override
    public EventBus plug(EventListener listener) {
        listener.listenTo(this);
        return this;
    }

    /**
     * Sends the event to its listeners on the calling thread.
     */
    @SuppressWarnings("unchecked")
    protected void deliver(Event event) {
        List<EventListener> receivers = new ArrayList<EventListener>();
        synchronized (this) {
            for (Map.Entry<Class<? extends Event>, List<EventListener>> entry : listeners.entrySet()) {
                if (entry.getKey().isInstance(event)) {
                    receivers.addAll(entry.getValue());
                }
            }
        }
        // Delivered outside the lock: a listener may register or push while handling the event.
        for (EventListener receiver : receivers) {
            event.sendTo(receiver);
        }
    }
}
