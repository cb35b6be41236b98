package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted by the base activities from onStart.
 */
public class OnStartEvent {

    public OnStartEvent() {
    }
}
