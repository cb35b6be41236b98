package com.syrivel.domain.map.listener;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventListener;

/**
 * Notified when the live position is lost; carries the last known position.
 */
public interface UserPositionLostEventListener extends EventListener {

    void onUserPositionLost(GeolocationPosition lastKnownLocation, boolean shouldLoadFloor, boolean isSavedState);
}
