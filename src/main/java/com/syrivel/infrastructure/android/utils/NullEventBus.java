package com.syrivel.infrastructure.android.utils;

import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.event.EventListener;

/**
 * Event bus that accepts everything and delivers nothing, for use before a real bus is known.
 */
public class NullEventBus implements EventBus {

    @Override
    public void register(Class<? extends Event> eventType, EventListener listener) {
    }

    @Override
    public void push(Event event) {
    }

    @Override
    public EventBus plug(EventListener listener) {
        return this;
    }
}
