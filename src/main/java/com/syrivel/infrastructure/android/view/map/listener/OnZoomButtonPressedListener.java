/*
 * Listener told when either zoom button, in or out, is pressed.
 */
package com.syrivel.infrastructure.android.view.map.listener;

import com.syrivel.common.event.EventListener;

public interface OnZoomButtonPressedListener extends EventListener {

    void onZoomInButtonPressed();

    void onZoomOutButtonPressed();
}
