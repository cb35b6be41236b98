package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.WayFindingNotFoundListener;

/**
 * Carries no data; no way was found between the selected positions.
 */
public class OnWayFindingNotFound implements Event<WayFindingNotFoundListener> {

    OnWayFindingNotFound() {
    }

    @Override
    public void sendTo(WayFindingNotFoundListener listener) {
        listener.onWayFindingNotFound();
    }
}
