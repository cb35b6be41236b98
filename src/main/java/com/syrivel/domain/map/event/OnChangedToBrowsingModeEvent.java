package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.ModeChangedListener;

/**
 * Asks the map to leave route mode for browsing mode.
 */
public class OnChangedToBrowsingModeEvent implements Event<ModeChangedListener> {

    OnChangedToBrowsingModeEvent() {
    }

    @Override
    public void sendTo(ModeChangedListener listener) {
        listener.onChangedToBrowsingMode();
    }
}
