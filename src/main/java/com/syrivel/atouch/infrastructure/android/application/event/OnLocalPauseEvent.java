package com.syrivel.atouch.infrastructure.android.application.event;

import android.view.ViewGroup;

/**
 * Posted when the page fragment holding the view group is paused. Subscribers compare the view group with their own to know whether the
 * event is meant for them.
 */
public class OnLocalPauseEvent {

    private final ViewGroup viewGroup;

    public OnLocalPauseEvent(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }
}
