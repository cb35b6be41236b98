package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted once the loader activity has handed over to the next screen.
 */
public class OnFinishLoadingAppEvent {

    public OnFinishLoadingAppEvent() {
    }
}
