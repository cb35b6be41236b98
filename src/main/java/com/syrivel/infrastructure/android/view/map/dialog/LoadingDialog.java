/*
 * Wraps a cancellable progress dialog and reports its dismissal, by whatever route, to one
 * handler.
 */
package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;

/**
 * Spinner with a message. The handler hears every dismissal: by the user with Back, or by
 * dismiss().
 */
public class LoadingDialog implements ProgressDialog {

    private final android.app.ProgressDialog dialog;

    public LoadingDialog(Context context, String message, final DismissDialogHandler handler) {
        // The title comes from a shared constant; only the message varies.
        dialog = ProgressDialogUtil.create(context, Constants.EMPTY_STRING, message);
        // Back cancels the dialog, which also dismisses it and so reaches the handler; touches
        // outside it are ignored.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // Set once in the constructor, so the same handler serves every show and dismiss cycle of
        // this instance.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                handler.onDismiss();
            }
        });
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void dismiss() {
        ProgressDialogUtil.delete(dialog);
    }
}
