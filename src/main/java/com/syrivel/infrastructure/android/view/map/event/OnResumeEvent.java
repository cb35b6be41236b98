/*
 * Passes the context captured at construction to the listener's onResume, so every listener this
 * event reaches gets that same context.
 */
package com.syrivel.infrastructure.android.view.map.event;

import android.content.Context;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;

public class OnResumeEvent implements Event<OnPauseResumeListener> {

    private final Context context;

    public OnResumeEvent(Context context) {
        this.context = context;
    }

    @Override
    public void sendTo(OnPauseResumeListener listener) {
        listener.onResume(context);
    }
}
