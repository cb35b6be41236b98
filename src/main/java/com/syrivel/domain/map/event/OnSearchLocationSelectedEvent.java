/*
 * Delivers a chosen search result to SearchLocationSelectedListener. When sendTo runs, the map
 * position, shared location and saved-state flag fixed at construction are passed unchanged and in
 * that order.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;

public class OnSearchLocationSelectedEvent implements Event<SearchLocationSelectedListener> {

    private final boolean isSavedState;

    private MapPosition mapPosition;
    private SharedLocation sharedLocation;

	OnSearchLocationSelectedEvent(MapPosition mapPosition, SharedLocation sharedLocation, boolean isSavedState) {
		this.mapPosition = mapPosition;
        this.sharedLocation = sharedLocation;
        this.isSavedState = isSavedState;
    }

	@Override
	public void sendTo(SearchLocationSelectedListener onSearchLocationSelectedListener) {
		// Each sendTo call delivers the same stored values, so every listener it is sent to gets
		// identical arguments.
		onSearchLocationSelectedListener.onSearchLocationSelected(mapPosition, sharedLocation, isSavedState);
	}

}
