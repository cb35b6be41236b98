package com.syrivel.common.event;

/**
 * An object that registers itself on an {@link EventBus} for the events it handles.
 */
public interface EventListener {

    /**
     * Called by {@link EventBus#plug(EventListener)}: the listener registers here for every event
     * type it handles.
     */
    <T extends EventBus> void listenTo(T eventBus);
}
