package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Notified when a route is built, with the number of booths it visits.
 */
public interface RouteSizeChangedListener extends EventListener {

    void onRouteSizeChanged(int routeSize);
}
