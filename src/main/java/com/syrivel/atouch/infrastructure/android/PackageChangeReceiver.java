/*
 * Broadcast receiver that logs every intent it gets and sets a static flag that isPackageReplaced
 * reports; nothing here resets the flag.
 */
package com.syrivel.atouch.infrastructure.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PackageChangeReceiver extends BroadcastReceiver {

    private static boolean packageReplaced = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("UPDATE_TASK", "APK updated");

        packageReplaced = true;
    }

    public static boolean isPackageReplaced() {
        return packageReplaced;
    }
}
