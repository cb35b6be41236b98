/*
 * Event object that, when delivered, calls onMetaPointBecameVisible on a listener with the short
 * layer ID fixed at construction.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.MetaPointVisibilityChangedListener;

/**
 * Carries the ID of the meta point layer that was shown.
 */
public class OnMetapointBecameVisibleEvent implements Event<MetaPointVisibilityChangedListener> {

    private final short indoorWaypointID;

    OnMetapointBecameVisibleEvent(short indoorWaypointID) {
        this.indoorWaypointID = indoorWaypointID;
    }

    @Override
    public void sendTo(MetaPointVisibilityChangedListener listener) {
        // Each listener the event is sent to receives the same ID.
        listener.onMetaPointBecameVisible(indoorWaypointID);
    }
}
