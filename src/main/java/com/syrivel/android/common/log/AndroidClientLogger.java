package com.syrivel.android.common.log;

import android.util.Log;

import com.syrivel.common.log.Logger;

/**
 * {@link Logger} writing to the Android log, tagged with the simple name of the class it logs for.
 */
public class AndroidClientLogger implements Logger {

    private final String tag;

    public AndroidClientLogger(Class<?> loggedClass) {
        this.tag = loggedClass.getSimpleName();
    }

    @Override
    public void debug(String message) {
        Log.d(tag, message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
