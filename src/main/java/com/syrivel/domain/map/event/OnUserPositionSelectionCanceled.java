/*
 * Data-free event whose delivery calls onUserPositionSelectionCanceled on the listener.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.OnUserPositionSelectionCanceledListener;

/**
 * Carries no data; the user cancelled the position selection.
 */
public class OnUserPositionSelectionCanceled implements Event<OnUserPositionSelectionCanceledListener> {

    /**
     * Package-private, so the event can be created only from this package.
     */
    OnUserPositionSelectionCanceled() {
    }

    @Override
    public void sendTo(OnUserPositionSelectionCanceledListener listener) {
        listener.onUserPositionSelectionCanceled();
    }
}
