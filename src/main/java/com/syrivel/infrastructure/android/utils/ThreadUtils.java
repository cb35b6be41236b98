package com.syrivel.infrastructure.android.utils;

import android.content.Context;
import android.os.Handler;

/**
 * Thread helpers.
 */
public class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Queues the runnable on the main thread of the context's application; it runs later, even
     * when called from the main thread.
     */
    public static void runOnMainThread(Context context, Runnable runnable) {
        new Handler(context.getMainLooper()).post(runnable);
    }
}
