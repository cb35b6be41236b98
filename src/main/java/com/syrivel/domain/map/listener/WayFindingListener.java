package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.route.PathCollection;

/**
 * Notified when a way finding path is created or cleared.
 */
public interface WayFindingListener extends EventListener {

    void onWayFindingCreated(PathCollection resultPath, SharedLocation sharedLocation, boolean isSavedState);

    void onWayFindingCleared();
}
