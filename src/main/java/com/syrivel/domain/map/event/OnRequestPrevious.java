package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.NavigationRequestListener;

/**
 * Asks the route to move back to its previous step.
 */
public class OnRequestPrevious implements Event<NavigationRequestListener> {

    OnRequestPrevious() {
    }

    @Override
    public void sendTo(NavigationRequestListener listener) {
        listener.onRequestPrevious();
    }
}
