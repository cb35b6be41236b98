package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted by the base activities from onResume.
 */
public class OnResumeEvent {

    public OnResumeEvent() {
    }
}
