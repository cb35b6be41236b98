/*
 * Stand-in for the com.telmeno indoor positioning SDK (a device). It hands on the positions and
 * beacon sightings it is fed, through a feed method that a test or the host calls, and gives no
 * canned answers of its own.
 */
package com.telmeno.helpers;

/**
 * SDK logging. Restricted messages are developer traces, written only while enabled.
 */
public class Log {

    private static volatile boolean restrictedEnabled = false;

    public static void setRestrictedEnabled(boolean enabled) {
        restrictedEnabled = enabled;
    }

    public static void alwaysWarn(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void restricted(String tag, String message) {
        if (restrictedEnabled) {
            android.util.Log.d(tag, message);
        }
    }

    private Log() {
    }
}
