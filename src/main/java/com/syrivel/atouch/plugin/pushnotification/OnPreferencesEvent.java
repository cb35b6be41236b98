package com.syrivel.atouch.plugin.pushnotification;

/**
 * Posted when the push preferences (enabled, sound, vibrate) have been saved.
 */
public class OnPreferencesEvent {

    public OnPreferencesEvent() {
    }
}
