/*
 * Event with no data: its type alone tells subscribers the user data table changed.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnUserDataTableUpdatedEvent {

    public OnUserDataTableUpdatedEvent() {
    }
}
