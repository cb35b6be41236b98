package com.syrivel.android.core.logger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Application wide logger writing to the Android log. Messages are tagged with the simple name of
 * the class given; debug messages are written only by debuggable builds once {@link #init} ran.
 */
public class Logger {

    private static final String DEFAULT_TAG = "ATouch";
    private static final Logger INSTANCE = new Logger();

    private volatile boolean debugEnabled = true;
    private volatile String defaultTag = DEFAULT_TAG;

    private Logger() {
    }

    public static Logger getLogger() {
        return INSTANCE;
    }

    /**
     * Reads the application settings: debug output stays on only for debuggable builds, and
     * messages logged without a class are tagged with the package name.
     */
    public void init(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        debugEnabled = applicationInfo == null || (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        defaultTag = context.getPackageName();
    }

    public void d(String message) {
        if (debugEnabled) {
            Log.d(defaultTag, String.valueOf(message));
        }
    }

    public void d(Class<?> source, String message) {
        if (debugEnabled) {
            Log.d(tagOf(source), String.valueOf(message));
        }
    }

    public void d(Class<?> source, String message, Throwable throwable) {
        if (debugEnabled) {
            Log.d(tagOf(source), String.valueOf(message), throwable);
        }
    }

    public void i(Class<?> source, String message) {
        Log.i(tagOf(source), String.valueOf(message));
    }

    public void i(Class<?> source, String message, Throwable throwable) {
        Log.i(tagOf(source), String.valueOf(message), throwable);
    }

    public void w(Class<?> source, String message) {
        Log.w(tagOf(source), String.valueOf(message));
    }

    public void w(Class<?> source, String message, Throwable throwable) {
        Log.w(tagOf(source), String.valueOf(message), throwable);
    }

    public void e(Class<?> source, String message) {
        Log.e(tagOf(source), String.valueOf(message));
    }

    public void e(Class<?> source, String message, Throwable throwable) {
        Log.e(tagOf(source), String.valueOf(message), throwable);
    }

    private String tagOf(Class<?> source) {
        return source == null ? defaultTag : source.getSimpleName();
    }
}
