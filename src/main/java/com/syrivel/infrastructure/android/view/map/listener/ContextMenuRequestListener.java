package com.syrivel.infrastructure.android.view.map.listener;

import android.view.View;

import com.syrivel.common.event.EventListener;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;

/**
 * Asked to open a context menu over the view, filled by the builder.
 */
public interface ContextMenuRequestListener extends EventListener {

    void onContextMenuShowRequested(View view, ContextMenuBuilder builder);
}
