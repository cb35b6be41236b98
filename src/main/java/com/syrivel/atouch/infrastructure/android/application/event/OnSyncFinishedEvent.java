package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when a content update has been applied.
 */
public class OnSyncFinishedEvent {

    public OnSyncFinishedEvent() {
    }
}
