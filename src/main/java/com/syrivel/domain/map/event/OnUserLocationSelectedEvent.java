/*
 * Carries a selected user location and two flags, shouldLoadFloor and isSavedState. sendTo hands
 * all three, in that order, to UserLocationSelectedListener.
 */
package com.syrivel.domain.map.event;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;

public class OnUserLocationSelectedEvent implements Event<UserLocationSelectedListener> {
 
	private GeolocationPosition userLocation;
	private final boolean shouldLoadFloor;
    private final boolean isSavedState;

	/**
	 * Unlike several events in this package, this constructor is public, so the event can also be
	 * built without EventFactory.
	 */
	public OnUserLocationSelectedEvent(GeolocationPosition userLocation, boolean shouldLoadFloor, boolean isSavedState) {
		this.userLocation = userLocation;
		this.shouldLoadFloor = shouldLoadFloor;
        this.isSavedState = isSavedState;
    }

	@Override
	public void sendTo(UserLocationSelectedListener userLocationSelectedListener) {
		userLocationSelectedListener.onUserLocationSelected(userLocation, shouldLoadFloor, isSavedState);
	}
}
