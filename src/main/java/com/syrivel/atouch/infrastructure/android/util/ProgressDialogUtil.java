/*
 * Builds non-cancelable ProgressDialogs themed for the device's API level, can show one after a
 * delay through a Handler, and dismisses one while swallowing detach errors. create gets its theme
 * through getDefaultDeviceTheme and getThemeResId, and createAndShowWithDelay builds on create.
 * delete returns null so callers can clear their reference in the same assignment.
 */
package com.syrivel.atouch.infrastructure.android.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.CheckResult;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.syrivel.android.R;

public class ProgressDialogUtil {

    public interface CanShowListener {

        boolean canShow();
    }

    @SuppressLint("ObsoleteSdkInt")
    public static ProgressDialog create(Context context, String title, String message) {
        final ProgressDialog progressDialog;

        // Below Honeycomb the dialog keeps the context's own theme; otherwise the context is
        // wrapped in the dialog theme from getThemeResId.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            progressDialog = new ProgressDialog(context);
        } else {
            ContextThemeWrapper contextThemeWrapper = getDefaultDeviceTheme(context);
            progressDialog = new ProgressDialog(contextThemeWrapper);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        // Not cancelable, so the back key and outside taps do not close it; only dismiss or delete
        // does.
        progressDialog.setCancelable(false);
        return progressDialog;
    }
    
    public static ProgressDialog createAndShowWithDelay(Context context, String title, String message, long delay, final CanShowListener listener) {
        final ProgressDialog progressDialog = ProgressDialogUtil.create(context, title, message);
        // A Handler built without a Looper argument binds to the calling thread's Looper, so this
        // method must be called on a thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!listener.canShow()) {
                    progressDialog.show();
                }
            }
        }, delay);
        // The dialog is returned at once, before the delayed check runs, so the caller can dismiss
        // it even if it is never shown.
        return progressDialog;
    }

    /**
     * Callers are expected to assign the null result back, e.g. dialog = delete(dialog).
     */
    @CheckResult
    public static ProgressDialog delete(ProgressDialog animateProgressDialog) {
        if (animateProgressDialog != null) {
            try {
                animateProgressDialog.dismiss();
            } catch (Throwable e) {
                Log.w(ProgressDialogUtil.class.getName(), "Dialog was not attached to the window", e);
            }
        }
        return null;
    }
    
    public static int getThemeResId() {
        int themeResId;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            themeResId = R.style.SherpaMaterialThemeDialog;
        } else {
            themeResId = android.R.style.Theme_Holo_Light_Dialog;
        }

        return themeResId;
    }

    public static ContextThemeWrapper getDefaultDeviceTheme(Context context) {
        return new ContextThemeWrapper(context, getThemeResId());
    }
}
