/*
 * Event that hands one output bundle to the onSave method of the listener it is sent to.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.utils.IBundle;

/**
 * Asks each listener to write its state into the bundle.
 */
public class OnSaveStateEvent implements Event<SaveRestoreStateListener> {

    private final IBundle output;

    OnSaveStateEvent(IBundle output) {
        this.output = output;
    }

    @Override
    public void sendTo(SaveRestoreStateListener listener) {
        // Every listener this event reaches writes into the one bundle held here, so their keys
        // share it.
        listener.onSave(output);
    }
}
