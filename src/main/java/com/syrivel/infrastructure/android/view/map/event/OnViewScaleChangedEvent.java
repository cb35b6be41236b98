/*
 * Delivers one fixed scale value to each scale listener the event reaches.
 */
package com.syrivel.infrastructure.android.view.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.ViewScaleChangedListener;

/**
 * The map scale changed, for example during a pinch.
 */
public class OnViewScaleChangedEvent implements Event<ViewScaleChangedListener> {

    /**
     * Set once in the constructor; the same value goes to every listener.
     */
    private final float viewScale;

    public OnViewScaleChangedEvent(float viewScale) {
        this.viewScale = viewScale;
    }

    @Override
    public void sendTo(ViewScaleChangedListener listener) {
        listener.onScaleChanged(viewScale);
    }
}
