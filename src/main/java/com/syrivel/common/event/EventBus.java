package com.syrivel.common.event;

/**
 * Delivers events to the listeners registered for their type.
 */
public interface EventBus {

    /**
     * Registers the listener for the given event type. Each pushed event of that type is sent to
     * it.
     */
    void register(Class<? extends Event> eventType, EventListener listener);

    /**
     * Sends the event to every listener registered for its type.
     */
    void push(Event event);

    /**
     * Lets the listener register itself (it calls {@link EventListener#listenTo(EventBus)}).
     *
     * @return this bus, so calls can be chained
     */
    EventBus plug(EventListener listener);
}
