package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.ModeChangedListener;

/**
 * Asks the map to switch to route mode.
 */
public class OnChangedToRouteModeEvent implements Event<ModeChangedListener> {

    OnChangedToRouteModeEvent() {
    }

    @Override
    public void sendTo(ModeChangedListener listener) {
        listener.onChangedToRouteMode();
    }
}
