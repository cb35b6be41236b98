/*
 * Stores the floorplan name given at creation and passes it unchanged to onFloorplanChanged of
 * each listener it is sent to; only this package can construct it.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.FloorplanChangedListener;

/**
 * Carries the name of the floorplan now shown.
 */
public class OnFloorplanChangedEvent implements Event<FloorplanChangedListener> {

    private final String newFloorplan;

    OnFloorplanChangedEvent(String newFloorplan) {
        this.newFloorplan = newFloorplan;
    }

    @Override
    public void sendTo(FloorplanChangedListener listener) {
        listener.onFloorplanChanged(newFloorplan);
    }
}
