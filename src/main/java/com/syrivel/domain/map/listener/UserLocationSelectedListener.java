package com.syrivel.domain.map.listener;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventListener;

/**
 * Notified when the user's position is selected (I am here) or restored.
 */
public interface UserLocationSelectedListener extends EventListener {

    void onUserLocationSelected(GeolocationPosition geolocationPosition, boolean shouldLoadFloor, boolean isSavedState);
}
