package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when the first activity starts (foreground) and when the last one stops (background).
 */
public class OnAppInForegroundEvent {

    private final boolean foreground;

    public OnAppInForegroundEvent(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }
}
