package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Notified when the map switches between browsing mode and route mode, or is asked to be closed.
 */
public interface ModeChangedListener extends EventListener {

    void onChangedToBrowsingMode();

    void onChangedToRouteMode();

    /**
     * The map cannot be shown, so the screen holding it should close.
     */
    void onRequestedToClose();
}
