package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.RouteSizeChangedListener;

/**
 * Carries the number of booths in the route just built.
 */
public class OnRouteSizeChangedEvent implements Event<RouteSizeChangedListener> {

    private final int size;

    OnRouteSizeChangedEvent(int size) {
        this.size = size;
    }

    @Override
    public void sendTo(RouteSizeChangedListener listener) {
        listener.onRouteSizeChanged(size);
    }
}
