/*
 * Holds a route path, a shared location and a saved-state flag for WayFindingListener, the same
 * listener type that the created-route event targets.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.route.PathCollection;

public class OnWayFindingRestoredEvent implements Event<WayFindingListener> {

    private final PathCollection resultPath;
    private final boolean isSavedState;
    private SharedLocation sharedLocation;

    /**
     * The constructor is package-private, so only code in this package can create the event.
     */
    OnWayFindingRestoredEvent(PathCollection resultPath, SharedLocation sharedLocation, boolean isSavedState) {
        this.resultPath = resultPath;
        this.sharedLocation = sharedLocation;
        this.isSavedState = isSavedState;
    }

    @Override
    public void sendTo(WayFindingListener wayFindingListener) {
    }

}
