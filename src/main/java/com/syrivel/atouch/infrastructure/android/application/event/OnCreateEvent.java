package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted by the base activities from onCreate, with the class of the activity being created.
 */
public class OnCreateEvent {

    private final Class<?> activityType;

    public OnCreateEvent(Class<?> activityType) {
        this.activityType = activityType;
    }

    public Class<?> getActivityType() {
        return activityType;
    }
}
