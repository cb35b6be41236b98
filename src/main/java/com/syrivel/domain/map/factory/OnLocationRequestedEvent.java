package com.syrivel.domain.map.factory;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.LocationRequestedListener;

/**
 * Carries no data; asks the listeners to find the user's current location.
 */
public class OnLocationRequestedEvent implements Event<LocationRequestedListener> {

    public OnLocationRequestedEvent() {
    }

    @Override
    public void sendTo(LocationRequestedListener listener) {
        listener.onRequestLocation();
    }
}
