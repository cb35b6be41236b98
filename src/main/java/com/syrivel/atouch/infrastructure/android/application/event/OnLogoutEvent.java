package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when the user has logged out.
 */
public class OnLogoutEvent {

    public OnLogoutEvent() {
    }
}
