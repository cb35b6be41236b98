package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when a page or one of its tabs is selected.
 */
public class OnPageTabSelectedEvent {

    public OnPageTabSelectedEvent() {
    }
}
