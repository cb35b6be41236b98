package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Notified when the user cancels the selection of his position.
 */
public interface OnUserPositionSelectionCanceledListener extends EventListener {

    void onUserPositionSelectionCanceled();
}
