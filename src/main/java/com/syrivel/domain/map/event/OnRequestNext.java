package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.NavigationRequestListener;

/**
 * Asks the route to move to its next step.
 */
public class OnRequestNext implements Event<NavigationRequestListener> {

    OnRequestNext() {
    }

    @Override
    public void sendTo(NavigationRequestListener listener) {
        listener.onRequestNext();
    }
}
