/*
 * Hands a view, together with the builder holding a menu's items, to the listener that opens
 * context menus; AndroidContextMenu.show pushes it on the bus.
 */
package com.syrivel.infrastructure.android.view.map.event;

import android.view.View;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.listener.ContextMenuRequestListener;

public class OnShowContextMenuRequestedEvent implements Event<ContextMenuRequestListener> {

    private final View view;
    /**
     * The builder is passed by reference, so the listener sees its items as they are at delivery
     * time.
     */
    private final ContextMenuBuilder builder;

    public OnShowContextMenuRequestedEvent(View view, ContextMenuBuilder builder) {
        this.view = view;
        this.builder = builder;
    }

    @Override
    public void sendTo(ContextMenuRequestListener listener) {
        listener.onContextMenuShowRequested(view, builder);
    }
}
