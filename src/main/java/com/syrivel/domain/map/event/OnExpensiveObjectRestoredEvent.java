/*
 * Holds one IObjectBundle and passes that same bundle to each listener it is sent to through
 * onExpensiveObjectRestored, so the listeners share one object and not copies.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.utils.IObjectBundle;

/**
 * Hands the objects retained over a configuration change back to each listener.
 */
public class OnExpensiveObjectRestoredEvent implements Event<SaveRestoreStateListener> {

    private final IObjectBundle objectBundle;

    OnExpensiveObjectRestoredEvent(IObjectBundle objectBundle) {
        this.objectBundle = objectBundle;
    }

    @Override
    public void sendTo(SaveRestoreStateListener listener) {
        listener.onExpensiveObjectRestored(objectBundle);
    }
}
