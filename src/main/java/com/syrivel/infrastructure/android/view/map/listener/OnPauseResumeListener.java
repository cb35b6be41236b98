package com.syrivel.infrastructure.android.view.map.listener;

import android.content.Context;

import com.syrivel.common.event.EventListener;

/**
 * Follows the pause and resume of the map screen.
 */
public interface OnPauseResumeListener extends EventListener {

    void onPause();

    void onResume(Context context);
}
