package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Notified when the user's current location is requested.
 */
public interface LocationRequestedListener extends EventListener {

    void onRequestLocation();
}
