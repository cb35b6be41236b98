package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Notified when a meta point layer is shown or hidden.
 */
public interface MetaPointVisibilityChangedListener extends EventListener {

    void onMetaPointBecameVisible(short metapointID);

    void onMetaPointBecameInvisible(short metapointID);
}
