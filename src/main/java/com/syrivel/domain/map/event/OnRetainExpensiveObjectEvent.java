package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.utils.IObjectBundle;

/**
 * Asks each listener to put the objects it wants kept over a configuration change into the
 * bundle.
 */
public class OnRetainExpensiveObjectEvent implements Event<SaveRestoreStateListener> {

    private final IObjectBundle objectBundle;

    OnRetainExpensiveObjectEvent(IObjectBundle objectBundle) {
        this.objectBundle = objectBundle;
    }

    @Override
    public void sendTo(SaveRestoreStateListener listener) {
        listener.onExpensiveObjectSaved(objectBundle);
    }
}
