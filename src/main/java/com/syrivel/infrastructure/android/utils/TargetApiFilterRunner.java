package com.syrivel.infrastructure.android.utils;

import android.os.Build;

/**
 * Runs code that needs a minimum platform version, and skips it on older devices.
 */
public class TargetApiFilterRunner {

    private TargetApiFilterRunner() {
    }

    /**
     * Runs the runnable at once when the device API level is at least minApiLevel.
     */
    public static void run(Runnable runnable, int minApiLevel) {
        if (Build.VERSION.SDK_INT >= minApiLevel) {
            runnable.run();
        }
    }
}
