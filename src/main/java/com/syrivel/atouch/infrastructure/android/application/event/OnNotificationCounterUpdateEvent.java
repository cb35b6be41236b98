package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Carries the sum of the notification counters after they were recounted.
 */
public class OnNotificationCounterUpdateEvent {

    private final int totalNumber;

    public OnNotificationCounterUpdateEvent(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getTotalNumber() {
        return totalNumber;
    }
}
