/*
 * Runnable that shows its stored message as an info toast in its stored context; BaseWebView
 * queues it for JavaScript log messages.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.content.Context;

import com.syrivel.infrastructure.android.view.Toaster;

@Deprecated
public class DisplayToasterRunnable implements Runnable {
    private Context context;
    private String message;

    public DisplayToasterRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Toaster.newInfoToast(context, message).show();
    }
}
