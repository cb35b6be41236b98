/*
 * Event that passes one GeolocationPosition, fixed at construction, to onUserPositionChanged of
 * the listener it is sent to.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.listener.UserPositionChangedEventListener;

/**
 * Carries a live position fix.
 */
public class OnUserPositionChangedEvent implements Event<UserPositionChangedEventListener> {

    private final GeolocationPosition geolocationPosition;

    /**
     * Package-private, so only this package creates the event; the position is stored as given.
     */
    OnUserPositionChangedEvent(GeolocationPosition geolocationPosition) {
        this.geolocationPosition = geolocationPosition;
    }

    @Override
    public void sendTo(UserPositionChangedEventListener listener) {
        listener.onUserPositionChanged(geolocationPosition);
    }
}
