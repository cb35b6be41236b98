package com.syrivel.infrastructure.android.view.map.listener;

import android.content.Intent;

import com.syrivel.common.event.EventListener;
import com.syrivel.infrastructure.android.view.utils.DialogResultHandler;

/**
 * Asked to open a screen whose result comes back to the map.
 */
public interface CreateDialogRequestedListener extends EventListener {

    void onDialogCreateRequested(Intent intent, DialogResultHandler dialogResultHandler);
}
