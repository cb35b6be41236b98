package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted by the base activities from onStop.
 */
public class OnStopEvent {

    public OnStopEvent() {
    }
}
