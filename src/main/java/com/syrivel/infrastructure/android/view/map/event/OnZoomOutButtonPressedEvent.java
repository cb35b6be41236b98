/*
 * A signal with no data; delivery calls onZoomOutButtonPressed on the zoom-button listener it is
 * sent to.
 */
package com.syrivel.infrastructure.android.view.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.OnZoomButtonPressedListener;

public class OnZoomOutButtonPressedEvent implements Event<OnZoomButtonPressedListener> {

    @Override
    public void sendTo(OnZoomButtonPressedListener listener) {
        listener.onZoomOutButtonPressed();
    }
}
