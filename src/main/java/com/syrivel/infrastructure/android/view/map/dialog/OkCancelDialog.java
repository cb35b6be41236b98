/*
 * Builds and shows a two-button alert on each show call and routes the chosen button to the
 * handler's onOk or onCancel.
 */
package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;

/**
 * Alert with OK and Cancel buttons; it can only be closed with one of them.
 */
public class OkCancelDialog implements Dialog {

    private final Context context;
    /**
     * The IDs are stored instead of resolved strings, so the text is looked up from resources each
     * time show builds the dialog.
     */
    private final int titleID;
    private final int messageID;
    private final OkCancelDialogHandler handler;

    /**
     * Title and message are string resource IDs.
     */
    public OkCancelDialog(Context context, int titleID, int messageID, OkCancelDialogHandler handler) {
        this.context = context;
        this.titleID = titleID;
        this.messageID = messageID;
        this.handler = handler;
    }

    @Override
    public void show() {
        // A new builder on every call means that repeated show calls open separate dialogs instead
        // of reusing one.
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setTitle(titleID)
                .setMessage(messageID)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.onOk();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.onCancel();
                    }
                })
                .create()
                .show();
    }
}
