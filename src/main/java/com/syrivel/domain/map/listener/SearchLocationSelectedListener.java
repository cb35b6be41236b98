package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * Notified when a searched location is selected or the selection is cleared.
 */
public interface SearchLocationSelectedListener extends EventListener {

    void onSearchLocationSelected(MapPosition position, SharedLocation sharedLocation, boolean isSavedState);

    void onSearchLocationCleared();
}
