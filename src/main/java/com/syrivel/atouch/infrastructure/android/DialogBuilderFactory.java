/*
 * Creates alert dialog builders that cannot be cancelled by the user. From Honeycomb on, they are
 * built from the context that ProgressDialogUtil.getDefaultDeviceTheme returns.
 */
package com.syrivel.atouch.infrastructure.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;

public class DialogBuilderFactory {

    @SuppressLint("ObsoleteSdkInt")
    public static AlertDialog.Builder newAlertDialogBuilder(Context context) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            builder = new AlertDialog.Builder(context);
        else
            builder = new AlertDialog.Builder(ProgressDialogUtil.getDefaultDeviceTheme(context));
        // Back presses and outside touches won't dismiss the dialog, so callers need a button that
        // does.
        builder.setCancelable(false);
        return builder;
    }
}
