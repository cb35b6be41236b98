package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.WayFindingListener;

/**
 * Carries no data; delivery drops the current way finding.
 */
public class OnWayFindingClearedEvent implements Event<WayFindingListener> {

    OnWayFindingClearedEvent() {
    }

    @Override
    public void sendTo(WayFindingListener listener) {
        listener.onWayFindingCleared();
    }
}
