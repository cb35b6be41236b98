package com.syrivel.infrastructure.android.view.map.listener;

import android.content.Intent;

import com.syrivel.common.event.EventListener;

/**
 * Asked to leave the map for another screen.
 */
public interface ActivityChangeRequestedListener extends EventListener {

    void onSwitchActivityRequested(Intent activityIntent);
}
