package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted by UserDataService when a synchronisation ends. The action and the timestamp are those of
 * the intent that started it, so a caller can recognise its own request.
 */
public class OnUserDataSyncFinishedEvent {

    private final boolean success;
    private final String action;
    private final long timeStamp;

    public OnUserDataSyncFinishedEvent(boolean success, String action, long timeStamp) {
        this.success = success;
        this.action = action;
        this.timeStamp = timeStamp;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getAction() {
        return action;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
