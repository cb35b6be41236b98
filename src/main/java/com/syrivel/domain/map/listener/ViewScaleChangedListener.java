package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Notified when the map view scale changes.
 */
public interface ViewScaleChangedListener extends EventListener {

    void onScaleChanged(float scale);
}
