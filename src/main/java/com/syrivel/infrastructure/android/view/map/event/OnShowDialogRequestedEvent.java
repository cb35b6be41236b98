/*
 * Asks the listener to create a dialog from the intent and passes along the handler meant to
 * receive that dialog's result.
 */
package com.syrivel.infrastructure.android.view.map.event;

import android.content.Intent;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.CreateDialogRequestedListener;
import com.syrivel.infrastructure.android.view.utils.DialogResultHandler;

public class OnShowDialogRequestedEvent implements Event<CreateDialogRequestedListener> {

    private final Intent intent;
    private final DialogResultHandler resultHandler;

    public OnShowDialogRequestedEvent(Intent intent, DialogResultHandler resultHandler) {
        this.intent = intent;
        this.resultHandler = resultHandler;
    }

    @Override
    public void sendTo(CreateDialogRequestedListener listener) {
        // Both values are forwarded unchanged, exactly as they were when the event was built.
        listener.onDialogCreateRequested(intent, resultHandler);
    }
}
