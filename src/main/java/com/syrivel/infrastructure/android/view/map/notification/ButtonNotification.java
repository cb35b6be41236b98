/*
 * Shows a one-button alert whose title, message and button label are string resource IDs, and
 * reports the button press to a NotificationHandler.
 */
package com.syrivel.infrastructure.android.view.map.notification;

import android.content.Context;
import android.content.DialogInterface;

import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;

public class ButtonNotification implements VisualNotification {

    private Context context;
    private int messageID;
    private int buttonMessageID;
    private NotificationHandler resultHandler;
    private int captionID;

    public ButtonNotification(Context context,int captionID, int messageID, int buttonMessageID, NotificationHandler resultHandler) {
        this.context = context;
        this.messageID = messageID;
        this.buttonMessageID=buttonMessageID;
        this.resultHandler = resultHandler;
        this.captionID=captionID;
    }

    @Override
    public void show() {

            // Not cancelable, so the back key and taps outside do not close it; the dialog offers
            // only the button, whose click runs onNotificationDone.
            DialogBuilderFactory.newAlertDialogBuilder(context).setMessage(messageID).setTitle(captionID)
                    .setCancelable(false).setPositiveButton(buttonMessageID, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            resultHandler.onNotificationDone();


                        }


                    }).create().show();



    }
}
