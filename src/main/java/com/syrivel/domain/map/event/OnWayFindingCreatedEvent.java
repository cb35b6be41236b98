/*
 * Announces a computed route. The PathCollection, shared location and saved-state flag given at
 * construction go to WayFindingListener.onWayFindingCreated unchanged and in that order.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.route.PathCollection;

public class OnWayFindingCreatedEvent implements Event<WayFindingListener> {

    private final PathCollection resultPath;
    private final boolean isSavedState;
    private SharedLocation sharedLocation;

    /**
     * The constructor is package-private, so other packages create the event through
     * EventFactory.newOnWayFindingCreated, whose argument order matches this one.
     */
    OnWayFindingCreatedEvent(PathCollection resultPath, SharedLocation sharedLocation, boolean isSavedState) {
        this.resultPath = resultPath;
        this.sharedLocation = sharedLocation;
        this.isSavedState = isSavedState;
    }

    @Override
    public void sendTo(WayFindingListener wayFindingListener) {
        wayFindingListener.onWayFindingCreated(resultPath, sharedLocation, isSavedState);
    }

}
