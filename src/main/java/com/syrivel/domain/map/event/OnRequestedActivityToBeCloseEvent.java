package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.ModeChangedListener;

/**
 * Carries no data; asks the activity showing the map to close.
 */
public class OnRequestedActivityToBeCloseEvent implements Event<ModeChangedListener> {

    OnRequestedActivityToBeCloseEvent() {
    }

    @Override
    public void sendTo(ModeChangedListener listener) {
        listener.onRequestedToClose();
    }
}
