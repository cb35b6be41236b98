/*
 * Carries an activity intent and delivers it to the listener's onSwitchActivityRequested; the
 * actual change of activity is left to that listener, not done here.
 */
package com.syrivel.infrastructure.android.view.map.event;

import android.content.Intent;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.ActivityChangeRequestedListener;

public class OnSwitchActivityRequestedEvent implements Event<ActivityChangeRequestedListener> {

    private final Intent activityIntent;

    public OnSwitchActivityRequestedEvent(Intent activityIntent) {
        this.activityIntent = activityIntent;
    }

    @Override
    public void sendTo(ActivityChangeRequestedListener listener) {
        listener.onSwitchActivityRequested(activityIntent);
    }
}
