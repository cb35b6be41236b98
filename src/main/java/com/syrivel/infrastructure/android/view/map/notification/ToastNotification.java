/*
 * Shows an informational toast from a string resource ID via Toaster.
 */
package com.syrivel.infrastructure.android.view.map.notification;

import android.content.Context;

import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.infrastructure.android.view.Toaster;

public class ToastNotification implements VisualNotification {

    private Context context;
    private int messageID;

    public ToastNotification(Context context, int messageID) {
        this.context = context;
        this.messageID = messageID;
    }

    @Override
    public void show() {
        // A new toast is built on each call, so repeated calls show the message again.
        Toaster.newInfoToast(context, messageID).show();


    }
}
