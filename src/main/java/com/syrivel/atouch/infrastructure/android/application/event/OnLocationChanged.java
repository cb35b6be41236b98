package com.syrivel.atouch.infrastructure.android.application.event;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;

/**
 * Posted when the indoor positioning reports a new user position.
 */
public class OnLocationChanged {

    private final GeolocationPosition position;

    public OnLocationChanged(GeolocationPosition position) {
        this.position = position;
    }

    public GeolocationPosition getPosition() {
        return position;
    }
}
