/*
 * Carries a Context and an input bundle to SaveRestoreStateListener.onLoad when dispatched, so
 * restoring state happens in the listener.
 */
package com.syrivel.domain.map.event;

import android.content.Context;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.utils.IBundle;

public class OnLoadStateEvent implements Event<SaveRestoreStateListener> {

    private final Context context;

    private IBundle input;

    /**
     * The constructor is package-private, so code outside this package builds the event through
     * EventFactory.newOnLoadEvent.
     */
    OnLoadStateEvent(Context context, IBundle input) {
        this.context = context;
		this.input = input;
    }

    @Override
    public void sendTo(SaveRestoreStateListener saveRestoreStateListener) {
        saveRestoreStateListener.onLoad(context, input);
    }
}
