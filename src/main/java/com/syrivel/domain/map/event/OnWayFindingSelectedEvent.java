/*
 * Asks for a route between two map positions. When sendTo runs, the start, destination, shared
 * location and saved-state flag stored at construction are forwarded to WayFindingSelectedListener
 * in that order.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;

public class OnWayFindingSelectedEvent implements Event<WayFindingSelectedListener> {

    private final MapPosition startLocation;
    private final MapPosition destinationLocation;
    private final boolean isSavedState;
    private SharedLocation sharedLocation;

	/**
	 * The start comes before the destination both in this constructor and in the listener call, so
	 * the order callers use is the order the listener sees.
	 */
	OnWayFindingSelectedEvent(MapPosition startLocation, MapPosition destinationLocation, SharedLocation sharedLocation, boolean isSavedState) {
		this.startLocation = startLocation;
		this.destinationLocation = destinationLocation;
        this.sharedLocation = sharedLocation;
        this.isSavedState = isSavedState;
    }
	
	@Override
	public void sendTo(WayFindingSelectedListener wayFindingSelectedListener) {
		wayFindingSelectedListener.onWayFindingSelected(startLocation, destinationLocation, sharedLocation, isSavedState);
	}

}
