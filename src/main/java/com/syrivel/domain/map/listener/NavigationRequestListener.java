package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Notified when the user asks for the next or previous step of a route.
 */
public interface NavigationRequestListener extends EventListener {

    void onRequestNext();

    void onRequestPrevious();
}
