package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Notified when no way could be found between the selected positions.
 */
public interface WayFindingNotFoundListener extends EventListener {

    void onWayFindingNotFound();
}
