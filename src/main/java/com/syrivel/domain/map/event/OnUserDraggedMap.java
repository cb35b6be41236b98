/*
 * Signals that the user dragged the map. Dispatching it calls setToggleButtonNotActive on the
 * listener and carries no data.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.StartDraggingListener;

public class OnUserDraggedMap implements Event<StartDraggingListener> {

    @Override
    public void sendTo(StartDraggingListener startDraggingListener) {
        startDraggingListener.setToggleButtonNotActive();
    }
}
