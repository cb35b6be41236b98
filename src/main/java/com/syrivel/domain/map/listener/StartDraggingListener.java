package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Notifies the caller about an user that is starting dragging the map
 */
public interface StartDraggingListener extends EventListener{
    /**
     * Called when the user starts dragging the map, so the toggle button can be shown as not
     * active.
     */
    void setToggleButtonNotActive();
}
