/*
 * Adds to the domain EventFactory the events only the Android layer raises: switching to another
 * activity, and the pause and resume of the screen. Each call returns a new event object.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import android.content.Context;
import android.content.Intent;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.event.OnSwitchActivityRequestedEvent;

/**
 * The map events plus those tied to the Android screen.
 */
public class ViewEventFactory extends EventFactory {

    public Event createSwitchActivityEvent(Intent activityIntent) {
        return new OnSwitchActivityRequestedEvent(activityIntent);
    }

    public Event createOnPauseEvent() {
        return new OnPauseEvent();
    }

    /**
     * Only resume carries a context, stored in the event; the pause event takes no arguments.
     */
    public Event createOnResumeEvent(Context context) {
        return new OnResumeEvent(context);
    }
}
