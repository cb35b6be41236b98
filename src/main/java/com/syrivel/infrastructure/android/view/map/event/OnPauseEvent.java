/*
 * Carries no data; delivery calls onPause on each pause/resume listener the event is sent to.
 */
package com.syrivel.infrastructure.android.view.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;

public class OnPauseEvent implements Event<OnPauseResumeListener> {

    @Override
    public void sendTo(OnPauseResumeListener listener) {
        listener.onPause();
    }
}
