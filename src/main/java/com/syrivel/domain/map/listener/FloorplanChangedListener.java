package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Notified when the map shows another floorplan.
 */
public interface FloorplanChangedListener extends EventListener {

    void onFloorplanChanged(String newFloorplanName);
}
