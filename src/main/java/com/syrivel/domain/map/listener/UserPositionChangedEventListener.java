/*
 * Listener contract for receiving position fixes, as delivered by OnUserPositionChangedEvent.
 */
package com.syrivel.domain.map.listener;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventListener;

/**
 * Notified on each live position fix.
 */
public interface UserPositionChangedEventListener extends EventListener {

    void onUserPositionChanged(GeolocationPosition coord);
}
