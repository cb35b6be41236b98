package com.syrivel.atouch.infrastructure.android.application.event;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;

/**
 * Posted when the indoor positioning loses the user; carries the last known position.
 */
public class OnLocationLost {

    private final GeolocationPosition position;

    public OnLocationLost(GeolocationPosition position) {
        this.position = position;
    }

    public GeolocationPosition getPosition() {
        return position;
    }
}
