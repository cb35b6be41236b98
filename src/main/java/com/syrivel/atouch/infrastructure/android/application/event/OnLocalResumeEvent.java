package com.syrivel.atouch.infrastructure.android.application.event;

import android.view.ViewGroup;

/**
 * Posted when the page fragment holding the view group is resumed. Subscribers compare the view group with their own to know whether the
 * event is meant for them.
 */
public class OnLocalResumeEvent {

    private final ViewGroup viewGroup;

    public OnLocalResumeEvent(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }
}
