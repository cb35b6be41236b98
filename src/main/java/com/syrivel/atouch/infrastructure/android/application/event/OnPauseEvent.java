package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted by the base activities from onPause.
 */
public class OnPauseEvent {

    public OnPauseEvent() {
    }
}
