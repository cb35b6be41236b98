package com.syrivel.atouch.infrastructure.android.application.event;

import android.view.ViewGroup;

/**
 * Posted when the page fragment holding the view group asks its views to refresh. Subscribers compare the view group with their own to know whether the
 * event is meant for them.
 */
public class OnLocalRefreshEvent {

    private final ViewGroup viewGroup;

    public OnLocalRefreshEvent(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }
}
