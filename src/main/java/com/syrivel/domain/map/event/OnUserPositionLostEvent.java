/*
 * Reports that the user's position was lost. The last known location and the two flags set at
 * construction reach UserPositionLostEventListener.onUserPositionLost unchanged when sendTo runs.
 */
package com.syrivel.domain.map.event;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.UserPositionLostEventListener;

public class OnUserPositionLostEvent implements Event<UserPositionLostEventListener> {

    private final GeolocationPosition lastKnownLocation;
    private boolean shouldLoadFloor;
    private final boolean isSavedState;

    /**
     * The constructor is public, so callers may skip EventFactory.newUserPositionLostEvent, which
     * passes the same three arguments in the same order.
     */
    public OnUserPositionLostEvent(GeolocationPosition lastKnownLocation, boolean shouldLoadFloor, boolean isSavedState) {
        this.lastKnownLocation = lastKnownLocation;
        this.shouldLoadFloor = shouldLoadFloor;
        this.isSavedState = isSavedState;
    }

    @Override
    public void sendTo(UserPositionLostEventListener userPositionLostEventListener) {
        userPositionLostEventListener.onUserPositionLost(lastKnownLocation, shouldLoadFloor, isSavedState);
    }
}
